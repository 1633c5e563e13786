/*
 * Configures log4j through the mindpipe LogConfigurator and keeps the outcome in a lazily created
 * singleton. Once a configure call has succeeded, every later call returns true at once and
 * ignores its arguments, so the first successful caller's file name, levels and output switches
 * stay in force. A failed attempt leaves the flag false, and the next call tries again.
 */
package com.caldemex.common.log4j;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.util.Map;

import org.apache.log4j.Level;

public class EX_Log4j_Config {
    private static EX_Log4j_Config instance;
    private boolean isInitSuccess = false;

    public static EX_Log4j_Config getInstance() {
        if (instance == null) {
            instance = new EX_Log4j_Config();
        }
        return instance;
    }


    /**
     * set logger configurator
     *
     * @param fileName          log file name
     * @param isSaveLogFile     is save log file to the sdcard
     * @param isPrintLog        is show log in logcat
     * @param rootLevel         root logger level
     * @param loggerLevelMap    the logger name and level map
     */
    public boolean initLogConfig(String fileName, boolean isSaveLogFile, boolean isPrintLog, Level rootLevel, Map<String, Level> loggerLevelMap)
    {
        if (isInitSuccess){
            return isInitSuccess;
        }

        final LogConfigurator logConfigurator = new LogConfigurator();

        try
        {
            logConfigurator.setUseFileAppender(isSaveLogFile);
            logConfigurator.setUseLogCatAppender(isPrintLog);
            logConfigurator.setFileName(fileName);

            // With a null or empty map no per-logger levels are set, and only the root level
            // applies.
            if (loggerLevelMap != null && loggerLevelMap.size() > 0)
            {
                for (String loggerName : loggerLevelMap.keySet())
                {
                    logConfigurator.setLevel(loggerName, loggerLevelMap.get(loggerName));
                }
            }

            // Each file line holds a millisecond timestamp, thread name, level, logger name and
            // message.
            logConfigurator.setFilePattern("%d{yyyy-MM-dd HH:mm:ss.SSS} -  %t - %p/%c %m%n");
            logConfigurator.setImmediateFlush(true);
            logConfigurator.setInternalDebugging(false);
            // Keeps up to 10 rolled-over backup files.
            logConfigurator.setMaxBackupSize(10);
            logConfigurator.setRootLevel(rootLevel);

            logConfigurator.configure();
            isInitSuccess = true;
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            isInitSuccess = false;
            return false;
        }
    }


}
