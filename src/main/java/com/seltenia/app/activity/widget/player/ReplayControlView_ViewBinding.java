/*
 * Wires a ReplayControlView to its layout. The constructor looks up the play and play/pause
 * buttons, the seek bar and the two time labels under source, casts each into the target's fields,
 * and sends button clicks through debounced listeners to target.onClick. The two button views are
 * also kept here so that unbind can detach their listeners after clearing the target's fields. The
 * target reference doubles as the bound flag, so unbind may run only once per binding.
 */
package com.seltenia.app.activity.widget.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class ReplayControlView_ViewBinding implements Unbinder {
  private ReplayControlView target;

  private View btnPlayView;
  private View btnPlayPauseView;

  public ReplayControlView_ViewBinding(ReplayControlView target) {
    // Using the target as its own source means every bound view must be a descendant of the
    // control view itself.
    this(target, target);
  }

  public ReplayControlView_ViewBinding(final ReplayControlView target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when this id is not found under
    // source or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'onClick'");
    target.btn_play = Utils.castView(view, R.id.btn_play, "field 'btn_play'", ImageView.class);
    btnPlayView = view;
    // Both buttons share the single onClick handler, which must tell them apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'btn_play_pause' and method 'onClick'");
    target.btn_play_pause = Utils.castView(view, R.id.btn_play_pause, "field 'btn_play_pause'", ImageView.class);
    btnPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.sb_time = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sb_time'", SeekBar.class);
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tv_current_time'", TextView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
  }

  @Override
  public void unbind() {
    ReplayControlView target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of dereferencing
    // already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_play = null;
    target.btn_play_pause = null;
    target.sb_time = null;
    target.tv_current_time = null;
    target.tv_total_time = null;

    // Removing the listeners drops the anonymous callbacks that capture target, so the views no
    // longer keep the control view reachable.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPlayPauseView.setOnClickListener(null);
    btnPlayPauseView = null;
  }
}
