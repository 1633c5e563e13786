package com.seltenia.app.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * Colours the status bar of the activity behind the context; other contexts are left alone.
     */
    public static void setStatusBarColor(Context context, int colorRes) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, colorRes));
        }
    }
}
