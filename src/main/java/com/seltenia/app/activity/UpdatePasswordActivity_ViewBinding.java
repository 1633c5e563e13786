/*
 * Connects UpdatePasswordActivity's fields and click handling to its layout. The constructor finds
 * each view by id, stores it in the activity's fields, and routes clicks on the back, submit and
 * code views to onClick. unbind() reverses this, and the three clicked views are kept here so
 * their listeners can be detached.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.adapter.VerificationCodeTimeView;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  private View viewVerificationCodeTime;
  private View viewUpdatePasswordBtn;
  private View viewUpdatePasswordBack;

  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    // Binding from an Activity searches for the ids under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePasswordActivity_ViewBinding(final UpdatePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws IllegalStateException when the id is missing or the view has another type.
    // The quoted text names the field or method in that message.
    target.my_phone = Utils.findRequiredViewAsType(source, R.id.my_phone, "field 'my_phone'", EditText.class);
    target.verification_code = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verification_code'", EditText.class);
    target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'new_password'", EditText.class);
    target.once_password = Utils.findRequiredViewAsType(source, R.id.once_password, "field 'once_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_time, "field 'verification_code_time' and method 'onClick'");
    // The countdown view is both a field and a click target, so it is found once, then cast, and
    // the same view gets the listener.
    target.verification_code_time = Utils.castView(view, R.id.verification_code_time, "field 'verification_code_time'", VerificationCodeTimeView.class);
    viewVerificationCodeTime = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // next main-thread post, so rapid taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.new_password_tips = Utils.findRequiredViewAsType(source, R.id.new_password_tips, "field 'new_password_tips'", TextView.class);
    target.once_password_tips = Utils.findRequiredViewAsType(source, R.id.once_password_tips, "field 'once_password_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_password_btn, "method 'onClick'");
    viewUpdatePasswordBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_password_back, "method 'onClick'");
    viewUpdatePasswordBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // A second unbind() call throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and the listeners releases the references to views that the activity and
    // this object would otherwise keep.
    target.my_phone = null;
    target.verification_code = null;
    target.new_password = null;
    target.once_password = null;
    target.verification_code_time = null;
    target.new_password_tips = null;
    target.once_password_tips = null;

    viewVerificationCodeTime.setOnClickListener(null);
    viewVerificationCodeTime = null;
    viewUpdatePasswordBtn.setOnClickListener(null);
    viewUpdatePasswordBtn = null;
    viewUpdatePasswordBack.setOnClickListener(null);
    viewUpdatePasswordBack = null;
  }
}
