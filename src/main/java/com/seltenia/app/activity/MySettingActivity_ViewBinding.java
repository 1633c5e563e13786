/*
 * Binds MySettingActivity's back and sign-out views into its fields, and gives each a debouncing
 * listener that forwards to the activity's onClick. unbind clears the fields and the listeners.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class MySettingActivity_ViewBinding implements Unbinder {
  private MySettingActivity target;

  /**
   * view7f080186 and view7f080098 keep the two clickable views so that unbind can remove their
   * listeners.
   */
  private View view7f080186;

  private View view7f080098;

  public MySettingActivity_ViewBinding(MySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    // The same found view becomes both the field and the click source, after a type check that
    // throws if it is not an ImageView.
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "field 'btn_sign_out' and method 'onClick'");
    target.btn_sign_out = Utils.castView(view, R.id.btn_sign_out, "field 'btn_sign_out'", Button.class);
    view7f080098 = view;
    // MySettingActivity.onCreate later replaces this listener with setOnClickListener(this).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MySettingActivity target = this.target;
    // Clearing target first makes a repeated unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.btn_sign_out = null;

    view7f080186.setOnClickListener(null);
    view7f080186 = null;
    view7f080098.setOnClickListener(null);
    view7f080098 = null;
  }
}
