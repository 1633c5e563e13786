/*
 * Pairs a view that receives a thread and its uncaught throwable with a presenter that is started
 * on that view and later ended.
 */
package com.seltenia.app.mvp.common;

public interface BPThreadCrashContract_Intf {

    interface ThreadCrashView_intf {

        public void uncaughtException(Thread thread, Throwable e) ;
    }

    interface ThreadCrashModel_Intf {
    }

    interface ThreadCrashPresenter_Intf {
        void start(BPThreadCrashContract_Intf.ThreadCrashView_intf listener);
        void end();
    }
}
