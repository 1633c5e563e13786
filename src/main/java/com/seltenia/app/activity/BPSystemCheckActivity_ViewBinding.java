/*
 * View binding for BPSystemCheckActivity: the constructor finds bp_content_layout in the given
 * view, by default the window's decor view, and fails if it is missing or of the wrong type;
 * unbind clears the field.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class BPSystemCheckActivity_ViewBinding implements Unbinder {
  private BPSystemCheckActivity target;

  @UiThread
  public BPSystemCheckActivity_ViewBinding(BPSystemCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BPSystemCheckActivity_ViewBinding(BPSystemCheckActivity target, View source) {
    this.target = target;

    target.bp_content_layout = Utils.findRequiredViewAsType(source, R.id.bp_content_layout, "field 'bp_content_layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BPSystemCheckActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bp_content_layout = null;
  }
}
