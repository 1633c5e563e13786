package com.caldemex.common.util;

import android.content.res.Resources;

public class EXUIUtil {

    /**
     * Screen density: pixels per dp.
     */
    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Ends the app's process.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
