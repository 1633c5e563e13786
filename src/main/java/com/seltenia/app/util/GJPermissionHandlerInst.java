package com.seltenia.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for run-time permissions and reports the outcome to one waiting callback. Results arrive
 * through the activity's onRequestPermissionsResult with request code 1999.
 */
public enum GJPermissionHandlerInst {
    INSTANCE;

    public static final int REQUEST_CODE = 1999;

    private Activity pendingActivity;
    private PermissionCallBack pendingCallBack;

    public enum PermissionRequestType {
        STORAGE, RECORD_AUDIO, PHOTO_COMMON
    }

    public interface PermissionCallBack {
        void onSuccess();

        /**
         * @param permission the first permission that was refused
         */
        void onFail(String permission);
    }

    public List<String> getPermission(PermissionRequestType type) {
        switch (type) {
            case STORAGE:
                return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case RECORD_AUDIO:
                return Arrays.asList(Manifest.permission.RECORD_AUDIO);
            default:
                return Arrays.asList(Manifest.permission.CAMERA);
        }
    }

    /**
     * The permissions of the type, or else the given list: onSuccess at once when all are granted,
     * otherwise they are asked for and the callback waits for the answer.
     */
    public void permissionVerify(Activity activity, PermissionRequestType type, List<String> permissions, PermissionCallBack callBack) {
        List<String> wanted = type != null ? getPermission(type) : permissions;
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        pendingActivity = activity;
        pendingCallBack = callBack;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack = pendingCallBack;
        pendingActivity = null;
        pendingCallBack = null;
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callBack.onFail(permissions[i]);
                return;
            }
        }
        callBack.onSuccess();
    }

    /**
     * A finishing activity's waiting callback is dropped.
     */
    public void onStop(Activity activity) {
        if (activity == pendingActivity && activity.isFinishing()) {
            pendingActivity = null;
            pendingCallBack = null;
        }
    }
}
