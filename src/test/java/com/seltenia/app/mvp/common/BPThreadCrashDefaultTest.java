/*
 * Checks under Robolectric that the presenter from BPThreadCrashDefault hands an uncaught
 * worker-thread exception to its listener on the main looper, not on the crashing thread. It also
 * checks that end() puts back the default uncaught handler that was set before start().
 */
package com.seltenia.app.mvp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BPThreadCrashDefaultTest {

    @Test
    public void crashGoesToTheListenerOnTheMainThreadUntilEnd() throws Exception {
        // Captured before start() so the last assertSame can prove end() restored this same
        // handler.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        BPThreadCrashDefault.ThreadCrashPresenter presenter = new BPThreadCrashDefault.ThreadCrashPresenter();
        Throwable[] seen = new Throwable[1];
        Thread[] on = new Thread[1];
        presenter.start((thread, e) -> {
            seen[0] = e;
            on[0] = Thread.currentThread();
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("room broke");
            });
            worker.start();
            worker.join(5000);
            assertNull(seen[0]); // handed to the main thread, not run on the crashing one
            // Running the queued main-looper tasks here is what delivers the crash to the
            // listener; without it seen[0] stays null.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // In finally, so a failed assertion still restores the handler for later tests.
            presenter.end();
        }

        assertEquals("room broke", seen[0].getMessage());
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
