package com.caldemex.common.old.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.common.EXContext;
import com.caldemex.common.view.EXToast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ToastManagerTest extends EXTestBase {

    @Test
    public void showShortShowsAToastAtTheTop() {
        ToastManager.showShort("请求失败");
        idleMain();

        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals(10, ShadowToast.getLatestToast().getYOffset());
    }

    /** Before the app's context is there, a toast is dropped, by text or by resource id. */
    @Test
    public void withoutContextToastsAreDropped() {
        EXContext.getInstance().init(null);
        ToastManager.showShort("请求失败");
        ToastManager.showShort(android.R.string.ok);
        idleMain();
        assertNull(ShadowToast.getLatestToast());
    }

    /** A toast asked for on another thread is shown on the main thread. */
    @Test
    public void exToastFromAWorkerThreadIsShownOnMain() throws Exception {
        Thread worker = new Thread(() -> EXToast.makeText("发生错误"));
        worker.start();
        worker.join();
        assertNull(ShadowToast.getLatestToast());

        idleMain();
        assertEquals("发生错误", ShadowToast.getTextOfLatestToast());
    }
}
