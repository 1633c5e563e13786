/*
 * Tests the user-center screen reached from home after logging in through ScreenSteps against
 * StubServerRule's server. One test shows the avatar and name, then switches to another student
 * through the chooser, which restarts the screen. Another test opens settings and my classes from
 * the menu, and shows that a refused class list opens nothing. The last test shows that without a
 * session the screen redirects to login. Each test starts from a logged-out user cache.
 */
package com.seltenia.app.activity;

import static com.seltenia.app.activity.ScreenSteps.await;
import static com.seltenia.app.activity.ScreenSteps.awaitStarted;
import static com.seltenia.app.activity.ScreenSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.seltenia.app.R;
import com.seltenia.app.StubServerRule;
import com.seltenia.app.cache.BPUserCacheInst;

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
public class MyActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BPUserCacheInst.INSTANCE.logout();
    }

    @Test
    public void myPageShowsAvatarAndNameAndSwitchesToAnotherStudent() throws Exception {
        login(app, "13900000002", "abc123", false);
        // Confirming the chooser without picking a row logs in the first listed student.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyActivity my = openMyPage(awaitStarted(app));

        // The header view must hold a decoded bitmap of width 64, not an empty drawable.
        Bitmap avatar = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.iv_header)).getDrawable()).getBitmap();
        assertEquals(64, avatar.getWidth());
        assertEquals("李乐乐", ((TextView) my.findViewById(R.id.username)).getText().toString());

        my.findViewById(R.id.select_student).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = chooser.getListView();
        // The chooser opens with the current student, row 0, already checked.
        assertEquals(0, rows.getCheckedItemPosition());
        assertEquals("李天天(0002)", rows.getAdapter().getItem(1));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Switching students finishes this screen and starts a fresh one, which shows the new name
        // and cached id.
        assertTrue(my.isFinishing());
        MyActivity reopened = Robolectric.buildActivity(MyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("李天天", ((TextView) reopened.findViewById(R.id.username)).getText().toString());
        assertEquals(Long.valueOf(2002), BPUserCacheInst.INSTANCE.getLoginStudent().getId());
    }

    @Test
    public void menuOpensSettingsAndMyClasses() throws Exception {
        login(app, "13800000001", "123456", false);
        MyActivity my = openMyPage(awaitStarted(app));
        ListView menu = my.findViewById(R.id.list_item);
        // The ListView has no laid-out rows until they are populated, and getChildAt needs them.
        shadowOf(menu).populateItems();

        // Row 1 opens settings directly; row 0 fetches the class list first, so its start is
        // awaited.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(MySettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ScreenSteps.pause();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(MyClassesActivity.class.getName(), awaitStarted(app).getComponent().getClassName());

        // a refused class list says why and opens nothing
        RetrofitManager.instance().addHeader("authToken", "expired");
        ScreenSteps.pause();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("获取课程信息失败： 1002, 登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutLoginMyPageSendsBackToLogin() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("你需要重新登录。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(my.isFinishing());
    }

    /** Home from the login's intent, then its 个人中心. */
    private MyActivity openMyPage(Intent home) {
        // The home screen is built from the login's intent, and its user-center button starts
        // MyActivity, whose intent builds the screen returned.
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.btn_user_center).performClick();
        return Robolectric.buildActivity(MyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
