/*
 * Base class for the classroom tests, run with a paused looper, so looper time advances only when
 * waitUntil or idle runs it. Before each test, signIn resets state shared between tests and signs
 * in student 1001 through the app's own Retrofit service. It then fills the user and course caches
 * as the login flow would, so tests can start at MyClassesActivity. clickEnter opens the class
 * list, taps the first class's enter button and builds the classroom from the intent it starts;
 * enter also waits until the classroom has joined. teacher is a separate client used to create
 * rooms and send commands.
 */
package com.seltenia.app.classroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.google.gson.Gson;
import com.seltenia.app.R;
import com.seltenia.app.StubServerRule;
import com.seltenia.app.activity.BreakoutClassActivity;
import com.seltenia.app.activity.MyClassesActivity;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.manager.BPEduManager;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.LoginReq;
import com.seltenia.app.service.bean.request.QueryClassesReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.QueryClassListByStudentIdRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The classroom tests: student 1001 (13800000001) signed in, his class 拼读一班 (lesson 50105,
 * less than 2 hours away) entered from MyClassesActivity as a user would, and a teacher client of
 * the same cloud.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ClassroomTestBase {
    /**
     * The lesson id of the main room; group rooms append a letter to it, as in "50105A".
     */
    static final String MAIN = "50105";

    @Rule
    public StubServerRule server = new StubServerRule();

    Application app;
    Teacher teacher = new Teacher();
    MyClassesActivity myClasses;
    ActivityController<BreakoutClassActivity> controller;
    BreakoutClassActivity classroom;
    /** The intent MyClassesActivity started the classroom with. */
    Intent enterIntent;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Releases the classroom manager and drops the token header, so nothing from an earlier
        // test carries over.
        BPEduManager.INSTANCE.release();
        RetrofitManager.instance().removeHeader("token");
        // Resetting lastClickTime to zero keeps the first tap from being dropped as a fast click.
        Field lastClick = AppUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);

        CommonService service = RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class);
        LoginReq login = new LoginReq();
        login.setPhoneNo("13800000001");
        login.setPassword("123456");
        // The call runs synchronously on the test thread, so the caches are filled before the test
        // starts.
        BaseRes res = service.studentLogin("user", "studentLogin", login).execute().body();
        Gson gson = new Gson();
        // A round trip through JSON turns the response's data into the typed bean.
        StudentLoginResponseVo students = gson.fromJson(gson.toJson(res.getData()), StudentLoginResponseVo.class);
        // The token from the response's account field is sent as the authToken header on later
        // calls and is also cached.
        RetrofitManager.instance().addHeader("authToken", res.account);
        BPUserCacheInst.INSTANCE.setAuthToken(res.account);
        BPUserCacheInst.INSTANCE.setStudentList(students);
        // The first student of the account becomes the signed-in student.
        BPUserCacheInst.INSTANCE.setLoginStudent(students.getStudentLoginVos().get(0));
        BPUserCacheInst.INSTANCE.setLogin(true);
        QueryClassesReq query = new QueryClassesReq();
        query.setStudentId("1001");
        BaseRes classes = service.queryClassListByStudentId("course", "queryClassListByStudentId", query).execute().body();
        // Applies the same JSON round trip to the class list, which MyClassesActivity then shows.
        BPCourseCacheInst.INSTANCE.setMyClasses(gson.fromJson(gson.toJson(classes.getData()), QueryClassListByStudentIdRes.class).getCourseDetailLists());
    }

    /** 进入课堂 on the first class of the list; answers the classroom screen it opens (set up, not yet joined). */
    BreakoutClassActivity clickEnter() {
        myClasses = Robolectric.buildActivity(MyClassesActivity.class).setup().get();
        idle();
        RecyclerView list = myClasses.findViewById(R.id.rcv_classes);
        // Measuring and laying out the list at 720×1280 makes it create rows, so that child 0
        // exists to be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.btn_enter_class).performClick();
        // peek leaves the intent in the queue; the get on the next line removes it.
        waitUntil(() -> shadowOf(myClasses).peekNextStartedActivityForResult() != null);
        enterIntent = shadowOf(myClasses).getNextStartedActivityForResult().intent;
        // The controller is kept so that tests can drive the classroom's lifecycle later.
        controller = Robolectric.buildActivity(BreakoutClassActivity.class, enterIntent).setup();
        classroom = controller.get();
        return classroom;
    }

    /** Enters the class and waits until the classroom has joined its group's sub room and has its tiles. */
    BreakoutClassActivity enter() {
        clickEnter();
        // Joined means the app has a media room with a local user and the main room has its
        // "groups" property.
        waitUntil(() -> classroom.getMyMediaRoom() != null && classroom.getMyMediaRoom().getLocalUser() != null
                && classroom.getMainEduRoom().getRoomProperties().containsKey("groups"));
        assertNotNull(classroom.getMainEduRoom());
        return classroom;
    }

    /** Runs the main looper in 50 ms steps of its clock, letting the HTTP calls finish, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        // At most 400 steps of 50 ms of looper time each, that is 20 s on the looper clock, with a
        // 15 ms real sleep between steps.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * Runs only the tasks already due, without moving the looper clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
