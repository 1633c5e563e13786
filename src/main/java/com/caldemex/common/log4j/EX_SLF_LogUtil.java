/*
 * Hands out SLF4J loggers for fixed module tags, first asking EX_Log4j_Config to set up log4j from
 * EXConfig, and keeps an optional static callback that uploadError forwards errors to. The default
 * logger is named 【COMMON】 plus the file and line of the nearest calling frame outside this class,
 * so each creating site gets its own logger name.
 */
package com.caldemex.common.log4j;

import android.text.TextUtils;

import com.caldemex.common.config.EXConfig;

import java.util.HashMap;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EX_SLF_LogUtil {
    private static final String TAG = "【COMMON】";
    public static final String TAG_RTE = "【RTE】";
    public static final String TAG_WHITEBOARD = "【WHITEBOARD】";
    public static final String TAG_APP = "【APP】";
    public static final String TAG_EDUSDK = "【EDUSDK】";
    public static final String TAG_EDUIMPL = "【EDUIMPL】";
    public static final String TAG_NTP = "【NTP】";
    public static final String TAG_EduRoomImpl = "【EduRoomImpl】";
    public static final String TAG_EduUserImpl = "【EduUserImpl】";

    /**
     * Static and public; while it is null, uploadError does nothing.
     */
    public static ErrorUploadCallback errorUploadCallback;

    public static void setErrorUploadCallback(ErrorUploadCallback errorUploadCallback) {
        EX_SLF_LogUtil.errorUploadCallback = errorUploadCallback;
    }

    /**
     * Setup is skipped once log4j has been configured; the map is always empty, so EXConfig's root
     * level governs. A null or empty tag falls back to LoggerFactory.getLogger("").
     */
    public static Logger get4JLogger(String tag) {
        //自定义不同层次的
        HashMap<String, Level> map = new HashMap<>();
        
        EX_Log4j_Config.getInstance().initLogConfig(
        EXConfig.getInstance().LOG4J_FILENAME,
        EXConfig.getInstance().isSaveLogFile(),
        EXConfig.getInstance().isPrintLog(),
        EXConfig.getInstance().getRootLevel(), map);
        if (TextUtils.isEmpty(tag)) {
        return LoggerFactory.getLogger("");
        } else {
            return LoggerFactory.getLogger(tag); }


    }

    public static Logger getDefault4JLogger() {
        return get4JLogger(getDefaultTag());
    }

    public static Logger getWhiteBoardLooger() {
        return get4JLogger(TAG_WHITEBOARD);
    }

    public static Logger getRteLooger() {
        return get4JLogger(TAG_RTE);
    }

    public static Logger getAppLooger() {
        return get4JLogger(TAG_APP);
    }

    public static Logger getEduSdkLooger() {
        return get4JLogger(TAG_EDUSDK);
    }

    public static Logger getEduImplLooger() {
        return get4JLogger(TAG_EDUIMPL);
    }

    public static Logger getEduRoomImplLogger() {
        return get4JLogger(TAG_EduRoomImpl);
    }

    public static Logger getEduUserImplLooger() {
        return get4JLogger(TAG_EduUserImpl);
    }

    public static Logger getSntpLooger() {
        return get4JLogger(TAG_NTP);
    }

    private static String getDefaultTag() {
        return TAG + "("+getFileNameAndLineNum(EX_SLF_LogUtil.class)+")";
    }

    private static String getFileNameAndLineNum(Class clazz) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                String className = "" + element.getClassName();
                // Skips frames whose class name contains EX_SLF_LogUtil, which covers the helper
                // chain leading here.
                if (className.contains(clazz.getSimpleName())) {
                    continue;
                }
                // Platform frames such as java.lang.Thread fail this test, so the first passing
                // frame is the nearest caller from a class whose name contains "com.".
                if (className.contains("com.")) {
                    return element.getFileName() + ":" + element.getLineNumber();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With no callback registered, the error is dropped without being logged.
     */
    public static void uploadError(Throwable e, String detail) {
        if (errorUploadCallback != null) {
            errorUploadCallback.upload(e, detail);
        }

    }

    public interface ErrorUploadCallback {
        void upload(Throwable e, String detail);
    }
}
