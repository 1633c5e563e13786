/*
 * View binding for BPTestActivity: the constructor looks up iv_back and bp_build_time_tv in the
 * source view, by default the decor view, and throws if either is missing or of the wrong type;
 * unbind sets both fields to null.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class BPTestActivity_ViewBinding implements Unbinder {
  private BPTestActivity target;

  @UiThread
  public BPTestActivity_ViewBinding(BPTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BPTestActivity_ViewBinding(BPTestActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.bp_build_time_tv = Utils.findRequiredViewAsType(source, R.id.bp_build_time_tv, "field 'bp_build_time_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BPTestActivity target = this.target;
    // Calling unbind twice throws, as the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.bp_build_time_tv = null;
  }
}
