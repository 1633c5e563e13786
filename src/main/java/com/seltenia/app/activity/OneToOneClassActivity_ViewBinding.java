/*
 * Looks up the one-to-one class screen's two video views and chat layout in a view tree and stores
 * them on the activity, after the base binding has done its own lookups. Clicks on the float icon
 * reach the activity's onClick through a debouncing listener, and unbind undoes all of this once.
 */
package com.seltenia.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RtcVideoView;
import com.seltenia.app.base.BaseClassActivity_ViewBinding;

public class OneToOneClassActivity_ViewBinding extends BaseClassActivity_ViewBinding {
  private OneToOneClassActivity target;

  private View view7f08018e;

  public OneToOneClassActivity_ViewBinding(OneToOneClassActivity target) {
    // With no root given, the whole window's decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public OneToOneClassActivity_ViewBinding(final OneToOneClassActivity target, View source) {
    super(target, source);

    this.target = target;

    target.video_teacher = Utils.findRequiredViewAsType(source, R.id.layout_video_teacher, "field 'video_teacher'", RtcVideoView.class);
    target.video_student = Utils.findRequiredViewAsType(source, R.id.layout_video_student, "field 'video_student'", RtcVideoView.class);
    target.layout_im = Utils.findRequiredView(source, R.id.layout_im, "field 'layout_im'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_float, "method 'onClick'");
    // Kept so unbind can detach the click listener later.
    view7f08018e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OneToOneClassActivity target = this.target;
    // A second unbind call fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_teacher = null;
    target.video_student = null;

    target.layout_im = null;

    view7f08018e.setOnClickListener(null);
    view7f08018e = null;

    // The base class is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
