package com.caldemex.whiteboard_lib.netless.manager;

import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.herewhite.sdk.domain.PlayerPhase;

import org.slf4j.Logger;

/**
 * Plays a whiteboard replay: its phase follows play, pause and stop.
 */
public class SX_WBL_ReplayManager {

    private final Logger logger = EX_SLF_LogUtil.getWhiteBoardLooger();

    private PlayerPhase phase = PlayerPhase.waitingFirstFrame;
    /** Ms from the replay's start. */
    private long scheduleTime;

    public void play() {
        logger.info("SX_WBL_ReplayManager play scheduleTime:{}", scheduleTime);
        phase = PlayerPhase.playing;
    }

    public void pause() {
        logger.info("SX_WBL_ReplayManager pause phase:{}", phase);
        if (phase == PlayerPhase.playing) {
            phase = PlayerPhase.pause;
        }
    }

    /** Stops the replay and goes back to its start. */
    public void stop() {
        logger.info("SX_WBL_ReplayManager stop");
        scheduleTime = 0;
        phase = PlayerPhase.stopped;
    }

    public void seekToScheduleTime(long time) {
        logger.info("SX_WBL_ReplayManager seekToScheduleTime time:{}", time);
        scheduleTime = Math.max(0, time);
    }

    public PlayerPhase getPlayerPhase() {
        return phase;
    }
}
