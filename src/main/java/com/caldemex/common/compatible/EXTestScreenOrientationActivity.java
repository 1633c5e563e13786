/*
 * Activity that asks for portrait orientation, except on API 26 when
 * EXCompatibleUtil.isTranslucentOrFloating returns true: there it first calls
 * EXCompatibleUtil.fixOrientation and then leaves orientation requests unapplied.
 */
package com.caldemex.common.compatible;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.caldemex.common.util.EXLogUtil;

public class EXTestScreenOrientationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fix bug about the orientation of the screen on android Oreo
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && EXCompatibleUtil.isTranslucentOrFloating(this)) {
            boolean result = EXCompatibleUtil.fixOrientation(this);
            EXLogUtil.info("onCreate fixOrientation when Oreo, result = " + result);

        }
        // On API 26 with isTranslucentOrFloating true, this goes to the override below and is only
        // logged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && EXCompatibleUtil.isTranslucentOrFloating(this)) {
            EXLogUtil.info("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
