/*
 * Looks up MyActivity's views by id, stores them in its fields, and routes clicks on the back and
 * select-student views to MyActivity.onClick through debouncing listeners. unbind undoes all of
 * this and may be called only once.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view7f080186;

  private View view7f080259;

  public MyActivity_ViewBinding(MyActivity target) {
    // Uses the window's decor view as the root that ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  public MyActivity_ViewBinding(final MyActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised if the view is
    // absent.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_student, "field 'select_student' and method 'onClick'");
    target.select_student = Utils.castView(view, R.id.select_student, "field 'select_student'", TextView.class);
    view7f080259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_header = null;
    target.username = null;
    target.select_student = null;

    view7f080186.setOnClickListener(null);
    view7f080186 = null;
    view7f080259.setOnClickListener(null);
    view7f080259 = null;
  }
}
