/*
 * Connects a ConfirmDialog's fields to views found under a source view and routes clicks on the
 * cancel and confirm views to the dialog's onClick, and unbind() undoes both. The two clickable
 * views are kept in their own fields so that unbind() can remove their listeners after the
 * dialog's fields are cleared.
 */
package com.seltenia.app.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  private View view7f0802da;

  private View view7f0802db;

  public ConfirmDialog_ViewBinding(ConfirmDialog target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type makes the constructor
    // throw.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel' and method 'onClick'");
    target.tv_dialog_cancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel'", TextView.class);
    view7f0802da = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so one handler serves both the cancel and confirm views.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_confirm, "field 'tv_dialog_confirm' and method 'onClick'");
    target.tv_dialog_confirm = Utils.castView(view, R.id.tv_dialog_confirm, "field 'tv_dialog_confirm'", TextView.class);
    view7f0802db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
  }

  @Override
  public void unbind() {
    ConfirmDialog target = this.target;
    // A second unbind() fails here instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above catches any repeated call.
    this.target = null;

    target.tv_content = null;
    target.tv_dialog_cancel = null;
    target.tv_dialog_confirm = null;
    target.line2 = null;

    view7f0802da.setOnClickListener(null);
    view7f0802da = null;
    view7f0802db.setOnClickListener(null);
    view7f0802db = null;
  }
}
