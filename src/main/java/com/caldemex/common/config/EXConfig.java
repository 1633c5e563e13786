/*
 * Supplies the settings the log4j helpers read: a log file path under the app's external files
 * directory, a DEBUG root level, and logcat and file output switched on.
 */
package com.caldemex.common.config;

import com.caldemex.common.common.EXContext;

import org.apache.log4j.Level;

public final class EXConfig {

    //是否输出log
    private final boolean isPrintLog = true;
    //是否保存log到本地
    private final boolean isSaveLogFile = true;

    /**
     * Computed when the instance is built, so EXContext must already hold a context, or the first
     * getInstance call throws NullPointerException.
     */
    public final String LOG4J_FILENAME = EXContext.getInstance().getContext().getExternalFilesDir(null)+"/exlog/log4j";
    public final Level rootLevel = Level.DEBUG;

    public EXConfig() {
    }

    private static EXConfig instance;

    public static EXConfig getInstance() {
        if (instance == null) {
            instance = new EXConfig();
        }
        return instance;
    }


    //打印等级
    public Level getRootLevel() {
        return rootLevel;
    }

    //是否输出log
    public boolean isPrintLog() {
        return true;
    }

    //是否保存log到本地
    public boolean isSaveLogFile() {
        return true;
    }

}
