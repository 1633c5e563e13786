package com.caldemex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class EXThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main thread's queue, whatever thread calls it.
     */
    public static void main(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs the runnable on the main thread after the delay.
     */
    public static void main(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
