/*
 * Attaches the replay screen's player view and back icon to the activity. The player view is
 * stored on a field, and back-icon clicks go to the activity's onClick through a debouncing
 * listener; unbind may be called once and then clears both.
 */
package com.seltenia.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ReplayActivity_ViewBinding implements Unbinder {
  private ReplayActivity target;

  private View view7f080186;

  public ReplayActivity_ViewBinding(ReplayActivity target) {
    // Searches the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ReplayActivity_ViewBinding(final ReplayActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a PlayerView.
    target.video_view = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'video_view'", PlayerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_view = null;

    view7f080186.setOnClickListener(null);
    view7f080186 = null;
  }
}
