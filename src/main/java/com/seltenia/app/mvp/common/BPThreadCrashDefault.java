/*
 * Swaps the process-wide default uncaught-exception handler. start saves the current handler and
 * installs one that reports each crash and forwards it to the given view on the main thread; end
 * puts the saved handler back. The model only holds these two handlers, which the presenter reads
 * and writes directly.
 */
package com.seltenia.app.mvp.common;

import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.util.EXThreadUtil;

public class BPThreadCrashDefault {

    public static class ThreadCrashModel implements BPThreadCrashContract_Intf.ThreadCrashModel_Intf {
        private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    }

    public static class ThreadCrashPresenter implements BPThreadCrashContract_Intf.ThreadCrashPresenter_Intf {

        ThreadCrashModel model = new ThreadCrashModel();

        @Override
        public void start(final BPThreadCrashContract_Intf.ThreadCrashView_intf listener) {
            model.defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            model.uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
            public void uncaughtException(final Thread thread, final Throwable e) {
                    // The new handler never calls the saved one; reporting and the view callback
                    // both run later on the main thread.
                    EXThreadUtil.main(new Runnable() {
                        @Override
                        public void run() {
                            BPCrashReportUtil.postCatchedException(e);
                            listener.uncaughtException(thread, e);
                        }
                    });
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(model.uncaughtExceptionHandler);

        }

        @Override
        public void end() {
            // If start was never called, this restores null.
            Thread.setDefaultUncaughtExceptionHandler(model.defaultUncaughtExceptionHandler);
        }

    }
}
