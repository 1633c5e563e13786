/*
 * Static log4j shortcuts: each call first asks EX_Log4j_Config to set up log4j from EXConfig's
 * settings, then logs at the chosen level to a logger named by the given tag, or by "EX-LOG4J" for
 * the one-argument forms. Because setup is tried on every call, EXContext must be initialised
 * before the first log call, or EXConfig's construction throws.
 */
package com.caldemex.common.log4j;

import android.text.TextUtils;

import com.caldemex.common.config.EXConfig;

import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EX_Log4j_Util {
    public static final String TAG = "EX-LOG4J";

    public static void trace(Object message) {
        getLogger(TAG).trace(message);
    }

    public static void debug(Object message) {
        getLogger(TAG).debug(message);
    }

    public static void info(Object message) {
        getLogger(TAG).info(message);
    }

    public static void warn(Object message) {
        getLogger(TAG).warn(message);
    }

    public static void error(Object message) {
        getLogger(TAG).error(message);
    }

    public static void fatal(Object message) {
        getLogger(TAG).fatal(message);
    }

    /**
     * Log4j的第一个参数是日志的名称
     */
    public static void trace(String TAG, Object message) {
        getLogger(TAG).trace(message);
    }

    public static void debug(String TAG, Object message) {
        getLogger(TAG).debug(message);
    }

    public static void info(String TAG, Object message) {
        getLogger(TAG).info(message);
    }

    public static void warn(String TAG, Object message) {
        getLogger(TAG).warn(message);
    }

    public static void error(String TAG, Object message) {
        getLogger(TAG).error(message);
    }

    public static void fatal(String TAG, Object message) {
        getLogger(TAG).fatal(message);
    }


    /**
     * A null or empty tag selects the root logger. The map passed in is always empty, so only
     * EXConfig's root level applies. After one successful setup the config call returns at once,
     * so the repeated call costs a flag check plus the EXConfig lookups.
     */
    private static Logger getLogger(String tag) {
        //自定义不同层次的
        HashMap<String, Level> map = new HashMap<String, Level>();


        EX_Log4j_Config.getInstance().initLogConfig(
                EXConfig.getInstance().LOG4J_FILENAME,
                EXConfig.getInstance().isSaveLogFile(),
                EXConfig.getInstance().isPrintLog(),
                EXConfig.getInstance().getRootLevel(), map);

        if (TextUtils.isEmpty(tag)) {
            return Logger.getRootLogger();
        } else {
            return Logger.getLogger(tag);
        }
    }
}
