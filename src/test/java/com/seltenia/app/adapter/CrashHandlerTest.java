package com.seltenia.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.Permission;

/**
 * Bugly keeps the database of its first start in the JVM; instrumenting its package gives this test
 * a Robolectric sandbox of its own, where Bugly starts with this test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.bugly")
public class CrashHandlerTest {

    /** Crash records that Bugly keeps for upload (its database, table t_cr) carrying text. */
    private static int buglyRecordsWith(String text) {
        int count = 0;
        try (SQLiteDatabase db = CrashReport.getContext().openOrCreateDatabase("bugly_db_", 0, null);
             Cursor records = db.rawQuery("select _dt from t_cr", null)) {
            while (records.moveToNext()) {
                count += new String(records.getBlob(0), StandardCharsets.UTF_8).contains(text) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void uncaughtExceptionIsShownReportedAndEndsTheApp() throws Exception {
        // the test JVM stays: System.exit is refused while the crash is handled, and its status kept
        int[] exitStatus = {0};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            worker.join(15000);
        } finally {
            System.setSecurityManager(before);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("很抱歉,程序出现异常", ShadowToast.getTextOfLatestToast());
        // CrashHandler's report: the exception with the device details it gathered
        for (int i = 0; i < 50 && buglyRecordsWith("versionName=1.0.19") == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, buglyRecordsWith("versionName=1.0.19"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, exitStatus[0]);
    }
}
