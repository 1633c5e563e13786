/*
 * Butter Knife-style binder that finds four views in a BaseClassActivity's layout and assigns them
 * to its fields, then sets them back to null on unbind.
 */
package com.seltenia.app.base;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.TitleView;

public class BaseClassActivity_ViewBinding implements Unbinder {
  private BaseClassActivity target;

  public BaseClassActivity_ViewBinding(BaseClassActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BaseClassActivity_ViewBinding(BaseClassActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type; the
    // description string names the field in that error.
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TitleView.class);
    target.layout_whiteboard = Utils.findRequiredViewAsType(source, R.id.layout_whiteboard, "field 'layout_whiteboard'", FrameLayout.class);
    target.layout_share_video = Utils.findRequiredViewAsType(source, R.id.layout_share_video, "field 'layout_share_video'", FrameLayout.class);
    target.layout_share_video_render = Utils.findRequiredViewAsType(source, R.id.layout_share_video_render, "field 'layout_share_video_render'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseClassActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_view = null;
    target.layout_whiteboard = null;
    target.layout_share_video = null;
    target.layout_share_video_render = null;
  }
}
