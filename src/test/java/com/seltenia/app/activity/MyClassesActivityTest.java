/*
 * Tests the class list screen reached from home's my-classes button after logging in through
 * ScreenSteps against StubServerRule's server. A student with regular classes sees them listed and
 * is refused entry to a class that is too far ahead. A failed classroom request closes the loading
 * dialog. A student with no regular classes sees the trial block instead. Course caches are
 * cleared before each test, so the wait in openFromHome depends on this test's own trial-course
 * reply.
 */
package com.seltenia.app.activity;

import static com.seltenia.app.activity.ScreenSteps.await;
import static com.seltenia.app.activity.ScreenSteps.awaitStarted;
import static com.seltenia.app.activity.ScreenSteps.login;
import static com.seltenia.app.activity.ScreenSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenia.app.R;
import com.seltenia.app.StubServerRule;
import com.seltenia.app.cache.BPCourseCacheInst;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyClassesActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noCachedCourses() throws Exception {
        // The caches must start null, otherwise the await on trial classes would pass on data left
        // by an earlier test.
        ButterKnifeClicks.enable();
        BPCourseCacheInst.INSTANCE.setMyClasses(null);
        BPCourseCacheInst.INSTANCE.setMyTrailClasses(null);
    }

    /** Home (once its trial courses are in), then its 我的课程 (course/queryClassListByStudentId). */
    private MyClassesActivity openFromHome(Intent homeIntent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // The test waits until home has cached the trial courses before tapping, since the class
        // screen uses them when there are no regular classes.
        await(() -> BPCourseCacheInst.INSTANCE.getMyTrailClasses() != null);
        pause();
        home.findViewById(R.id.btn_my_class).performClick();
        Intent next = awaitStarted(app);
        assertEquals(MyClassesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyClassesActivity.class, next).setup().get();
    }

    @Test
    public void regularClassesListedAndEntryRefusedMoreThanTwoHoursAhead() throws Exception {
        login(app, "13800000001", "123456", false);
        MyClassesActivity screen = openFromHome(awaitStarted(app));
        RecyclerView classes = screen.findViewById(R.id.rcv_classes);
        assertEquals(View.VISIBLE, classes.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.trail_class_layout).getVisibility());
        // This student has two regular classes, so the list is shown and the trial block is
        // hidden.
        assertEquals(2, classes.getAdapter().getItemCount());

        pause();
        View reading = classes.findViewHolderForAdapterPosition(1).itemView; // 阅读二班, in 3 hours
        assertEquals("阅读二班", ((TextView) reading.findViewById(R.id.tv_datetime)).getText().toString());
        reading.findViewById(R.id.btn_enter_class).performClick();
        // showedToast matches any toast shown, not only the latest, so a later toast cannot hide
        // this one.
        await(() -> ShadowToast.showedToast("课程尚未开始，敬请期待"));

        // A refused entry starts no classroom screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableClassroomClosesTheLoadingDialog() throws Exception {
        login(app, "13800000001", "123456", false);
        MyClassesActivity screen = openFromHome(awaitStarted(app));
        // The server is stopped after the screen is open, so the class list is present but the
        // entry request fails. Class 0 starts soon, so it passes the time check and reaches the
        // network.
        server.stop();
        pause();
        RecyclerView classes = screen.findViewById(R.id.rcv_classes);
        classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_enter_class).performClick(); // 拼读一班, soon
        Dialog loading = ShadowDialog.getLatestDialog();
        // String.valueOf turns a missing toast into "null", so polling before any toast does not
        // throw.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("进入课堂失败："));

        assertFalse(loading.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noRegularClassesShowsTheTrialBlock() throws Exception {
        login(app, "13900000002", "abc123", false);
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 李乐乐
        MyClassesActivity screen = openFromHome(awaitStarted(app));

        assertEquals(View.GONE, screen.findViewById(R.id.rcv_classes).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.trail_class_layout).getVisibility());
        // the first trial course's two classes
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.my_trial_classes)).getAdapter().getItemCount());
    }
}
