/*
 * Fills the class-list row holder's two text views, title, level text and two buttons from a row
 * view, and nulls them on unbind. Each id is required, so a layout that lacks any of them fails
 * when bound. Unbind throws if it is called twice.
 */
package com.seltenia.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class ClassListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassListAdapter.ViewHolder target;

  @UiThread
  public ClassListAdapter$ViewHolder_ViewBinding(ClassListAdapter.ViewHolder target, View source) {
    // Reached through ButterKnife.bind in the holder's constructor.
    this.target = target;

    target.tv_datetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tv_datetime'", TextView.class);
    target.btn_enter_class = Utils.findRequiredViewAsType(source, R.id.btn_enter_class, "field 'btn_enter_class'", Button.class);
    target.tv_class_title = Utils.findRequiredViewAsType(source, R.id.tv_class_title, "field 'tv_class_title'", TextView.class);
    target.tv_class_level = Utils.findRequiredViewAsType(source, R.id.tv_class_level, "field 'tv_class_level'", TextView.class);
    target.btn_class_data = Utils.findRequiredViewAsType(source, R.id.btn_class_data, "field 'btn_class_data'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call is caught by the check above.
    this.target = null;

    target.tv_datetime = null;
    target.btn_enter_class = null;
    target.tv_class_title = null;
    target.tv_class_level = null;
    target.btn_class_data = null;
  }
}
