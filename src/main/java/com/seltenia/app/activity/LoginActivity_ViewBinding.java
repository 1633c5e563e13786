/*
 * Connects LoginActivity's form fields to its layout and routes taps on the forgot-password link,
 * the settings icon and the join button to target.onClick. Required lookups under the root view
 * fill the two text inputs, the remember checkbox, the link and the environment button. The three
 * clickable views are kept so unbind can detach their listeners. unbind nulls the fields and
 * listeners and can run only once.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f080152;

  private View view7f080195;

  private View view7f080094;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.et_login_name = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'et_login_name'", EditText.class);
    target.et_login_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_login_password'", EditText.class);
    target.rb_remember_password = Utils.findRequiredViewAsType(source, R.id.rb_remember_password, "field 'rb_remember_password'", CheckBox.class);
    // forget_password is both a field and a click source, so it is looked up once, cast, and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forget_password' and method 'onClick'");
    target.forget_password = Utils.castView(view, R.id.forget_password, "field 'forget_password'", TextView.class);
    view7f080152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bp_change_btn = Utils.findRequiredViewAsType(source, R.id.bp_change_btn, "field 'bp_change_btn'", Button.class);
    // The settings icon and the join button have no field; each view is held only for its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    view7f080195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_join, "method 'onClick'");
    view7f080094 = view;
    // Debouncing stops one tap from reaching onClick twice; LoginActivity also applies its own
    // isFastClick check to btn_join.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_login_name = null;
    target.et_login_password = null;
    target.rb_remember_password = null;
    target.forget_password = null;
    target.bp_change_btn = null;

    // Detaching the listeners releases the anonymous classes, which hold the activity.
    view7f080152.setOnClickListener(null);
    view7f080152 = null;
    view7f080195.setOnClickListener(null);
    view7f080195 = null;
    view7f080094.setOnClickListener(null);
    view7f080094 = null;
  }
}
