/*
 * Hands exceptions to Bugly as caught reports; a message or a bare text travels inside a wrapping
 * RuntimeException.
 */
package com.seltenia.app.util;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports caught exceptions and error texts to Bugly.
 */
public class BPCrashReportUtil {

    public static void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    public static void postCatchedException(Throwable e, String message) {
        // The given exception stays as the cause, so its own stack trace is reported under the
        // message.
        CrashReport.postCatchedException(new RuntimeException(message, e));
    }

    public static void postExceptionInfo(String info) {
        CrashReport.postCatchedException(new RuntimeException(info));
    }
}
