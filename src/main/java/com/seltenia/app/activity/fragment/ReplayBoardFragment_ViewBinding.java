/*
 * Fills a ReplayBoardFragment's view fields from its inflated layout and sends touches on the
 * whiteboard view to the fragment's onTouch. The constructor looks up each required view by id and
 * casts it to the field's type. It keeps the whiteboard view so that unbind can later detach its
 * touch listener. Unbind clears the fragment's fields and may run only once.
 */
package com.seltenia.app.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.player.ReplayControlView;
import com.herewhite.sdk.WhiteboardView;

public class ReplayBoardFragment_ViewBinding implements Unbinder {
  private ReplayBoardFragment target;

  private View view7f08030d;

  public ReplayBoardFragment_ViewBinding(final ReplayBoardFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.white_board_view, "field 'white_board_view' and method 'onTouch'");
    target.white_board_view = Utils.castView(view, R.id.white_board_view, "field 'white_board_view'", WhiteboardView.class);
    // The view is kept here because unbind must remove the touch listener after the fragment's own
    // field has been set to null.
    view7f08030d = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The fragment's result is returned as is, so when onTouch returns true the event is
        // consumed and the view's default touch handling is skipped.
        return target.onTouch(touchedView, event);
      }
    });
    target.replay_control_view = Utils.findRequiredViewAsType(source, R.id.replay_control_view, "field 'replay_control_view'", ReplayControlView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ReplayBoardFragment target = this.target;
    // The first unbind sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.white_board_view = null;
    target.replay_control_view = null;
    target.pb_loading = null;

    view7f08030d.setOnTouchListener(null);
    view7f08030d = null;
  }
}
