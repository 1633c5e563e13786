/*
 * Tests the settings screen opened from the user-center menu after a login through ScreenSteps. It
 * checks the version shown in the menu, shows that the about and system-check rows start their
 * screens, and shows that signing out restarts login in a new task and clears the cached user,
 * student and token header. Clicks are re-enabled first, so the sign-out button is not ignored
 * because of a click an earlier test left pending.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clicksEnabled() throws Exception {
        ButterKnifeClicks.enable();
    }

    @Test
    public void aboutAndSystemCheckOpenAndSignOutEndsTheSession() throws Exception {
        ScreenSteps.login(app, "13800000001", "123456", false);
        ScreenSteps.awaitStarted(app); // Home
        // MyActivity is built without an intent; it finds the session in the shared user cache
        // from the login above.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf((ListView) my.findViewById(R.id.list_item)).performItemClick(1); // 设置
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView menu = settings.findViewById(R.id.list_item);

        // Row 4 shows the installed version on its right.
        assertEquals("1.0.19", ((TextView) menu.getChildAt(4).findViewById(R.id.right_tv)).getText().toString());
        shadowOf(menu).performItemClick(4); // 关于
        assertEquals(BPAboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).performItemClick(2); // 系统检测
        assertEquals(BPSystemCheckActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Sign-out must start login as the only screen, with exactly NEW_TASK and CLEAR_TASK set,
        // and leave no session, student or token header behind.
        settings.findViewById(R.id.btn_sign_out).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(BPUserCacheInst.INSTANCE.isLogin());
        assertNull(BPUserCacheInst.INSTANCE.getLoginStudent());
        assertNull(RetrofitManager.instance().getHeader("authToken"));
    }
}
