package com.seltenia.app.util;

import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.seltenia.app.EduApplication;

public class BPDeviceUtil {

    public static String getVersionName() {
        try {
            return EduApplication.instance.getPackageManager()
                    .getPackageInfo(EduApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.0.9" < "1.0.10"); a missing part is 0.
     * Negative, zero or positive as v1 is older, the same or newer.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
