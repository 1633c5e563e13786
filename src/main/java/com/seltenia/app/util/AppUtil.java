package com.seltenia.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltenia.app.EduApplication;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True for a click within 500 ms of the last one that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The name of the process with this id, or null if it is not one of this app's.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) EduApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns false.
     */
    public static boolean checkAndRequestAppPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
