package com.caldemex.whiteboard_lib.netless.manager;

import android.os.SystemClock;

import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.herewhite.sdk.domain.PlayerPhase;

import org.slf4j.Logger;

/**
 * Plays a whiteboard replay along its own clock. The schedule time (ms from the replay's start)
 * moves on while playing and the replay ends when it reaches the duration.
 */
public class SX_WBL_ReplayManager {

    private final Logger logger = EX_SLF_LogUtil.getWhiteBoardLooger();

    /** Length of the replay, ms. */
    private final long duration;

    private PlayerPhase phase = PlayerPhase.waitingFirstFrame;
    /** Schedule time at playStartedAt, or the current one while not playing. */
    private long scheduleTime;
    /** SystemClock.uptimeMillis() when playing went on from scheduleTime. */
    private long playStartedAt;

    /**
     * @param duration length of the replay, ms
     */
    public SX_WBL_ReplayManager(long duration) {
        this.duration = duration;
    }

    /** Plays on from the current schedule time; after the end, from the start again. */
    public void play() {
        updatePhase();
        logger.info("SX_WBL_ReplayManager play phase:{} scheduleTime:{}", phase, currentScheduleTime());
        if (phase == PlayerPhase.playing) {
            return;
        }
        if (phase == PlayerPhase.ended) {
            scheduleTime = 0;
        }
        playStartedAt = SystemClock.uptimeMillis();
        phase = PlayerPhase.playing;
        updatePhase();
    }

    /** Holds the replay at the current schedule time. */
    public void pause() {
        updatePhase();
        logger.info("SX_WBL_ReplayManager pause phase:{}", phase);
        if (phase == PlayerPhase.playing) {
            scheduleTime = currentScheduleTime();
            phase = PlayerPhase.pause;
        }
    }

    /** Stops the replay and goes back to its start. */
    public void stop() {
        logger.info("SX_WBL_ReplayManager stop");
        scheduleTime = 0;
        phase = PlayerPhase.stopped;
    }

    /** Moves to the given schedule time (ms, kept within the replay); a playing replay plays on from there. */
    public void seekToScheduleTime(long time) {
        logger.info("SX_WBL_ReplayManager seekToScheduleTime time:{}", time);
        updatePhase();
        scheduleTime = Math.max(0, Math.min(time, duration));
        playStartedAt = SystemClock.uptimeMillis();
        if (phase == PlayerPhase.ended) {
            phase = PlayerPhase.pause;
        }
        updatePhase();
    }

    public PlayerPhase getPlayerPhase() {
        updatePhase();
        return phase;
    }

    private long currentScheduleTime() {
        if (phase != PlayerPhase.playing) {
            return scheduleTime;
        }
        return Math.min(duration, scheduleTime + SystemClock.uptimeMillis() - playStartedAt);
    }

    /** A playing replay that has reached its duration has ended. */
    private void updatePhase() {
        if (phase == PlayerPhase.playing && currentScheduleTime() >= duration) {
            scheduleTime = duration;
            phase = PlayerPhase.ended;
        }
    }
}
