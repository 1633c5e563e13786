package com.caldemex.common.util;

import com.caldemex.common.log4j.EX_SLF_LogUtil;

/**
 * Static shortcuts for one-line logs through the common library's log4j setup.
 */
public class EXLogUtil {

    public static void info(String msg) {
        EX_SLF_LogUtil.getDefault4JLogger().info(msg);
    }

    public static void error(Throwable e) {
        EX_SLF_LogUtil.getDefault4JLogger().error(String.valueOf(e), e);
    }
}
