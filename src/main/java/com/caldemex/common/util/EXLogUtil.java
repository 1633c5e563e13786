package com.caldemex.common.util;

import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.slf4j.Logger;

/**
 * Static shortcuts for one-line logs through the common library's log4j setup, each under its
 * caller's file and line, as EX_SLF_LogUtil.getDefault4JLogger names them.
 */
public class EXLogUtil {

    public static void info(String msg) {
        callerLogger().info(msg);
    }

    public static void error(Throwable e) {
        callerLogger().error(String.valueOf(e), e);
    }

    private static Logger callerLogger() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        return EX_SLF_LogUtil.get4JLogger("【COMMON】(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
    }
}
