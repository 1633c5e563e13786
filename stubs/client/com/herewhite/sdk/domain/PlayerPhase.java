/*
 * Stand-in for the Netless/herewhite whiteboard renderer's replay player phases
 * (com.herewhite.sdk, not served by any registry). Written from the app's use: the phases the app's
 * WhiteboardPlayer tells apart.
 */
package com.herewhite.sdk.domain;

/**
 * Where a whiteboard replay is.
 */
public enum PlayerPhase {
    /** Set up, nothing shown yet. */
    waitingFirstFrame,
    /** Waiting for data before going on. */
    buffering,
    playing,
    pause,
    /** Stopped by the user. */
    stopped,
    /** Played to its end. */
    ended
}
