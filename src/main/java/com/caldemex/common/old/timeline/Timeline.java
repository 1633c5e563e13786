package com.caldemex.common.old.timeline;

/**
 * A player that runs along a time line.
 */
public interface Timeline {

    void start();

    void pause();

    void seekTo(long time);

    void stop();

    /**
     * 1 buffering, 2 playing, 3 paused, 4 stopped, 0 otherwise.
     */
    int getState();
}
