/*
 * Stand-in for the Umeng analytics set-up (com.umeng.commonsdk, an analytics service, not served by
 * any registry). Plain, written from the app's calls: it sends nothing; it writes its calls to
 * logcat when its log is on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Analytics set-up.
 */
public final class UMConfigure {

    /** Device type: a phone. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Sets up analytics for the app key and channel. Nothing is sent from here.
     */
    public static void init(Context context, String appkey, String channelName, int deviceType,
                            String pushSecret) {
        log("init appkey=" + appkey + " channel=" + channelName + " deviceType=" + deviceType);
    }

    public static void setEncryptEnabled(boolean enabled) {
        log("encrypt " + enabled);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
