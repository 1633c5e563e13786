package com.seltenia.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Analytics events sent through Umeng.
 */
public class BPUmengUtil {

    public static class UmengEvent {

        /**
         * How long each step of entering the classroom took (step name to milliseconds).
         */
        public static void enterClassroomTime(Context context, Map<String, Object> steps) {
            if (steps != null) {
                MobclickAgent.onEventObject(context, "enterClassroomTime", steps);
            }
        }
    }
}
