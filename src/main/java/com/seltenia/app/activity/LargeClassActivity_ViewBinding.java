/*
 * Binds LargeClassActivity's own views on top of the bindings made by
 * BaseClassActivity_ViewBinding. The constructor lets the parent bind its fields first. It then
 * fills the video, chat, tab and materials containers and the hand-up card, whose clicks go to
 * target.onClick. unbind clears this class's fields and listener before passing control to the
 * parent's unbind.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseClassActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

public class LargeClassActivity_ViewBinding extends BaseClassActivity_ViewBinding {
  private LargeClassActivity target;

  private View view7f0801a4;

  @UiThread
  public LargeClassActivity_ViewBinding(LargeClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LargeClassActivity_ViewBinding(final LargeClassActivity target, View source) {
    // Parent bindings come first, so the base activity's fields are set before this class adds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    target.layout_video_teacher = Utils.findRequiredViewAsType(source, R.id.layout_video_teacher, "field 'layout_video_teacher'", FrameLayout.class);
    target.layout_video_student = Utils.findRequiredViewAsType(source, R.id.layout_video_student, "field 'layout_video_student'", FrameLayout.class);
    // Optional lookups return null instead of throwing when the layout has no such id, so
    // layout_tab and layout_materials may be null and any code using them must check.
    target.layout_tab = Utils.findOptionalViewAsType(source, R.id.layout_tab, "field 'layout_tab'", TabLayout.class);
    target.layout_chat_room = Utils.findRequiredViewAsType(source, R.id.layout_chat_room, "field 'layout_chat_room'", FrameLayout.class);
    target.layout_materials = Utils.findOptionalViewAsType(source, R.id.layout_materials, "field 'layout_materials'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_hand_up, "field 'layout_hand_up'");
    target.layout_hand_up = Utils.castView(view, R.id.layout_hand_up, "field 'layout_hand_up'", CardView.class);
    // Kept only so unbind can detach the click listener.
    view7f0801a4 = view;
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
    LargeClassActivity target = this.target;
    // A repeated unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_video_teacher = null;
    target.layout_video_student = null;
    target.layout_tab = null;
    target.layout_chat_room = null;
    target.layout_materials = null;
    target.layout_hand_up = null;

    view7f0801a4.setOnClickListener(null);
    view7f0801a4 = null;

    // The parent's unbind runs last, after this class has released its own views, which reverses
    // the binding order.
    super.unbind();
  }
}
