/*
 * Adapts the whiteboard replay manager to the Timeline interface: start, pause, seek and stop are
 * forwarded directly, and the manager's playback phase is reduced to an integer state. It keeps no
 * state of its own beyond the manager reference.
 */
package com.seltenia.app.activity.widget.player;

import com.caldemex.common.old.timeline.Timeline;
import com.caldemex.whiteboard_lib.netless.manager.SX_WBL_ReplayManager;

public class WhiteboardPlayer implements Timeline {

  private SX_WBL_ReplayManager mPlayer;

  WhiteboardPlayer(SX_WBL_ReplayManager player) {
    mPlayer = player;
  }

  @Override
  public void start() {
    mPlayer.play();
  }

  @Override
  public void pause() {
    mPlayer.pause();
  }

  @Override
  public void seekTo(long time) {
    // The time is handed through unconverted, so callers must use whatever unit seekToScheduleTime
    // expects.
    mPlayer.seekToScheduleTime(time);
  }

  @Override
  public void stop() {
    mPlayer.stop();
  }

  // Maps the whiteboard player phase to timeline states:
  // 1 buffering, 2 playing, 3 paused, 4 stopped, 0 otherwise.
  @Override
  public int getState() {
    switch (mPlayer.getPlayerPhase()) {
      // Waiting for the first frame is reported as buffering, so callers see state 1 before
      // playback begins.
      case waitingFirstFrame:
      case buffering:
        return 1;
      case playing:
        return 2;
      case pause:
        return 3;
      case stopped:
      case ended:
        return 4;
      default:
        return 0;
    }
  }
}
