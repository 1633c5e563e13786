/*
 * Binds MyClassesActivity's view fields to views found by id under a root view, and routes
 * back-button clicks to the activity's onClick through a debouncing listener. unbind reverses both
 * steps and can run only once.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;

public class MyClassesActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private MyClassesActivity target;

  /**
   * Keeps the back button so that unbind can detach its listener.
   */
  private View view7f080186;

  /**
   * Uses the window's decor view as the root, so the layout must already be set.
   */
  public MyClassesActivity_ViewBinding(MyClassesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyClassesActivity_ViewBinding(final MyClassesActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws an exception that names the field.
    target.rcv_classes = Utils.findRequiredViewAsType(source, R.id.rcv_classes, "field 'rcv_classes'", RecyclerView.class);
    target.my_trial_classes = Utils.findRequiredViewAsType(source, R.id.my_trial_classes, "field 'my_trial_classes'", RecyclerView.class);
    target.trail_class_layout = Utils.findRequiredViewAsType(source, R.id.trail_class_layout, "field 'trail_class_layout'", ConstraintLayout.class);
    target.my_line_horizontal1 = Utils.findRequiredView(source, R.id.my_line_horizontal1, "field 'my_line_horizontal1'");
    target.my_suggest_classes = Utils.findRequiredViewAsType(source, R.id.my_suggest_classes, "field 'my_suggest_classes'", ImageView.class);
    target.my_suggest_classes_text = Utils.findRequiredViewAsType(source, R.id.my_suggest_classes_text, "field 'my_suggest_classes_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f080186 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyClassesActivity target = this.target;
    // Clearing target first makes a repeated unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_classes = null;
    target.my_trial_classes = null;
    target.trail_class_layout = null;
    target.my_line_horizontal1 = null;
    target.my_suggest_classes = null;
    target.my_suggest_classes_text = null;

    view7f080186.setOnClickListener(null);
    view7f080186 = null;
  }
}
