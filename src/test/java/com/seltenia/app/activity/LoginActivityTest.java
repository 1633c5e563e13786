/*
 * Tests the login screen against StubServerRule's server by way of ScreenSteps.login. A
 * one-student account goes straight home, and its token becomes the default request header. A
 * two-student account first shows a chooser. A wrong password shows the server's message. The
 * remember-password choice decides whether the next login screen is prefilled. setUp wipes the
 * session and the remembered credentials in the shared BPUserCacheInst, because it outlives a
 * single test.
 */
package com.seltenia.app.activity;

import static com.seltenia.app.activity.ScreenSteps.await;
import static com.seltenia.app.activity.ScreenSteps.awaitStarted;
import static com.seltenia.app.activity.ScreenSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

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
public class LoginActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All four resets are needed: a remembered login from an earlier test would prefill the
        // fields and break the third test's first checks.
        BPUserCacheInst.INSTANCE.logout();
        BPUserCacheInst.INSTANCE.setRememberPassword(false);
        BPUserCacheInst.INSTANCE.setLoginName("");
        BPUserCacheInst.INSTANCE.setLoginPassword("");
    }

    @Test
    public void oneStudentGoesStraightHomeAndTheTokenIsSentAsHeader() throws Exception {
        login(app, "13800000001", "123456", false);

        // Home starts only after the server accepts the login, hence the wait on the started
        // activity.
        assertEquals(HomeActivity.class.getName(), awaitStarted(app).getComponent().getClassName());
        assertEquals("王小明", BPUserCacheInst.INSTANCE.getLoginStudent().getName());
        String token = BPUserCacheInst.INSTANCE.getAuthToken();
        assertFalse(token.isEmpty());
        // The cached token and the header RetrofitManager sends on later requests must be the same
        // value.
        assertEquals(token, RetrofitManager.instance().getHeader("authToken"));
        assertTrue(BPUserCacheInst.INSTANCE.isLogin());
    }

    @Test
    public void twoStudentsAreChosenByNameAndPhoneThenHome() throws Exception {
        login(app, "13900000002", "abc123", false);
        // This account has two students, so the chooser appears and no screen starts until one is
        // picked.
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = chooser.getListView();
        assertEquals("李乐乐(0002)", rows.getAdapter().getItem(0));
        assertEquals("李天天(0002)", rows.getAdapter().getItem(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Picks the second row and confirms; the cached student then has id 2002.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Long.valueOf(2002), BPUserCacheInst.INSTANCE.getLoginStudent().getId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login(app, "13800000001", "654321", false);
        // The failure arrives asynchronously, so the test waits for any toast and then checks the
        // prefix followed by the server's message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录失败： 手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(BPUserCacheInst.INSTANCE.isLogin());
    }

    @Test
    public void rememberedPasswordFillsBothFieldsNextTimeAndClearingItEmptiesThem() throws Exception {
        // Logging in with the remember flag set makes the next login screen come up checked and
        // prefilled.
        login(app, "13800000001", "123456", true);
        awaitStarted(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox remember = again.findViewById(R.id.rb_remember_password);
        assertTrue(remember.isChecked());
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_login_password)).getText().toString());

        // Unchecking and logging in again with the prefilled fields clears the stored name and
        // password, so a third screen starts empty.
        remember.setChecked(false);
        ScreenSteps.pause();
        again.findViewById(R.id.btn_join).performClick();
        awaitStarted(app);
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) third.findViewById(R.id.rb_remember_password)).isChecked());
        assertEquals("", ((EditText) third.findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.et_login_password)).getText().toString());
    }
}
