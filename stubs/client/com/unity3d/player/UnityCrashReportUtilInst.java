/*
 * Stand-in for the Unity game player's crash report hook (com.unity3d.player, the game engine, not
 * served by any registry). Plain, written from the app's calls: the app registers where game errors
 * go; the stand-in game (UnityActivity) reports through it.
 */
package com.unity3d.player;

/**
 * Where errors inside the game are reported.
 */
public enum UnityCrashReportUtilInst {

    INSTANCE;

    private ErrorReportCallBack errorCallBack;

    /** Replaces any earlier callback; null drops reports. */
    public void setErrorCallBack(ErrorReportCallBack errorCallBack) {
        this.errorCallBack = errorCallBack;
    }

    void report(Throwable e) {
        ErrorReportCallBack callBack = errorCallBack;
        if (callBack != null) {
            callBack.error(e);
        }
    }

    public interface ErrorReportCallBack {
        void error(Throwable e);
    }
}
