/*
 * Checks the loggers of EX_SLF_LogUtil after the setup done in EXTestBase. The app logger must
 * write each line both to logcat under TAG_APP and to the file named by EXConfig. Default loggers
 * must carry a tag naming the calling source file.
 */
package com.caldemex.common.log4j;

import static org.junit.Assert.assertTrue;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.config.EXConfig;
import com.caldemex.common.util.EXLogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EXLogTest extends EXTestBase {

    /** A line logged through the app's logger reaches logcat under its tag and the log file. */
    @Test
    public void appLoggerWritesToLogcatAndFile() throws Exception {
        // nanoTime makes the text unique, so output logged earlier cannot satisfy the checks.
        String msg = "log line " + System.nanoTime();
        EX_SLF_LogUtil.getAppLooger().info(msg);

        assertTrue(ShadowLog.getLogsForTag(EX_SLF_LogUtil.TAG_APP).stream()
                .anyMatch(item -> item.msg.contains(msg)));
        File file = new File(EXConfig.getInstance().LOG4J_FILENAME);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file line has the form level, slash, tag, space, message, and the whole file text
        // serves as the failure message.
        assertTrue(text, text.contains("INFO/" + EX_SLF_LogUtil.TAG_APP + " " + msg));
    }

    /** The default logger, and EXLogUtil's shortcut, are named after the calling file and line. */
    @Test
    public void defaultLoggerIsNamedForTheCaller() {
        String msg = "default " + System.nanoTime();
        EX_SLF_LogUtil.getDefault4JLogger().debug(msg);
        EXLogUtil.info(msg + " shortcut");

        // The tag names this test file, not EX_SLF_LogUtil or EXLogUtil, so both calls are
        // credited to their caller.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(msg)
                && item.tag.startsWith("【COMMON】(EXLogTest.java:")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(msg + " shortcut")
                && item.tag.startsWith("【COMMON】(EXLogTest.java:")));
    }
}
