/*
 * Holds a single process-wide exception reporter in an enum singleton. reported hands exceptions
 * to whatever init last installed and drops them before init is called.
 */
package com.caldemex.common.util;

public enum EXExceptionReportedInst {

    INSTANCE;

    private ExceptionReported exceptionReported;

    private EXExceptionReportedInst() {

    }

    public void init(ExceptionReported exceptionReported) {
        this.exceptionReported = exceptionReported;
    }

    public void reported(Exception e) {
        // The field is read once into a local, so the null check and the call use the same
        // handler.
        ExceptionReported exceptionReported = this.exceptionReported;
        if (exceptionReported != null) {
            exceptionReported.reported(e);
        }
    }

    public interface ExceptionReported {
        void reported(Exception e);
    }
}
