/*
 * Wires a WhiteBoardFragment to views found under a root view: the constructor looks up the
 * required views, assigns them to the fragment's fields and forwards touches on the whiteboard to
 * the fragment, while unbind reverses all of this once.
 */
package com.seltenia.app.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.whiteboard.ApplianceView;
import com.seltenia.app.activity.widget.whiteboard.ColorPicker;
import com.seltenia.app.activity.widget.whiteboard.PageControlView;
import com.herewhite.sdk.WhiteboardView;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  /**
   * Kept apart from the target's field so unbind can still reach the view after the fragment's
   * fields are nulled.
   */
  private View whiteBoardView;

  public WhiteBoardFragment_ViewBinding(final WhiteBoardFragment target, View source) {
    this.target = target;

    View view;
    // The view is captured into a local so the touch listener can be attached to the same instance
    // that is stored in the field.
    target.white_board_view = Utils.castView(
        view = Utils.findRequiredView(source, R.id.white_board_view, "field 'white_board_view' and method 'onTouch'"),
        R.id.white_board_view, "field 'white_board_view'", WhiteboardView.class);
    whiteBoardView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The fragment's return value decides whether the touch event is consumed.
        return target.onTouch(touchedView, event);
      }
    });
    target.appliance_view = Utils.findRequiredViewAsType(source, R.id.appliance_view, "field 'appliance_view'", ApplianceView.class);
    target.color_select_view = Utils.findRequiredViewAsType(source, R.id.color_select_view, "field 'color_select_view'", ColorPicker.class);
    target.page_control_view = Utils.findRequiredViewAsType(source, R.id.page_control_view, "field 'page_control_view'", PageControlView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // A second unbind call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.white_board_view = null;
    target.appliance_view = null;
    target.color_select_view = null;
    target.page_control_view = null;
    target.pb_loading = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    whiteBoardView.setOnTouchListener(null);
    whiteBoardView = null;
  }
}
