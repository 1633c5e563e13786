/*
 * Sets an SX_A_GroupFragment's flowLayout field to the SX_A_GridLayout with id flowLayout in the
 * given view, and clears that field again on unbind; a second unbind throws IllegalStateException.
 */
package com.seltenia.app.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.widget.SX_A_GridLayout;

public class SX_A_GroupFragment_ViewBinding implements Unbinder {
  private SX_A_GroupFragment target;

  public SX_A_GroupFragment_ViewBinding(SX_A_GroupFragment target, View source) {
    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", SX_A_GridLayout.class);
  }

  @Override
  public void unbind() {
    SX_A_GroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout = null;
  }
}
