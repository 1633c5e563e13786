/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics, an analytics service, not served by any
 * registry). Plain, written from the app's calls: it sends nothing; events go to logcat only.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics page and event recording.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** How pages are recorded. */
    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "page collection mode " + mode);
    }

    /** Records an event with its values. */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public enum PageMode {
        /** Pages are recorded only where the app records them itself. */
        LEGACY_MANUAL
    }
}
