/*
 * Binds the view fields of SX_A_GroupItemView. ButterKnife.bind(this) in that view finds this
 * class by its name and runs the one-argument constructor, which searches the view itself for each
 * id. Each lookup uses Utils.findRequiredViewAsType, which throws when the id is missing or the
 * view has another type, so a layout without one of these ids fails during construction. unbind
 * clears every field set here and may be called once.
 */
package com.seltenia.app.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RtcAudioView;

public class SX_A_GroupItemView_ViewBinding implements Unbinder {
    private SX_A_GroupItemView target;

    @UiThread
    public SX_A_GroupItemView_ViewBinding(SX_A_GroupItemView target) {
        // The view is both the object whose fields are set and the root searched for ids.
        this(target, target);
    }

    @UiThread
    public SX_A_GroupItemView_ViewBinding(SX_A_GroupItemView target, View source) {
        this.target = target;

        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field 'tv_score_all'", TextView.class);
        target.tv_score_one = Utils.findRequiredViewAsType(source, R.id.tv_score_one, "field 'tv_score_one'", TextView.class);
        target.ic_audio = Utils.findRequiredViewAsType(source, R.id.ic_audio, "field 'ic_audio'", RtcAudioView.class);
        target.ic_video = Utils.findRequiredViewAsType(source, R.id.ic_video, "field 'ic_video'", ImageView.class);
        target.layout_place_holder = Utils.findRequiredViewAsType(source, R.id.layout_place_holder, "field 'layout_place_holder'", FrameLayout.class);
        target.layout_video = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layout_video'", FrameLayout.class);
        target.iv_head_img = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'iv_head_img'", ImageView.class);

        target.bp_gif_iv = Utils.findRequiredViewAsType(source, R.id.bp_gif_iv, "field 'bp_gif_iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SX_A_GroupItemView target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, view methods that null-check these fields skip their work.
        target.tv_name = null;
        target.tv_age = null;
        target.tv_score_all = null;
        target.tv_score_one = null;
        target.ic_audio = null;
        target.ic_video = null;
        target.layout_place_holder = null;
        target.layout_video = null;
        target.iv_head_img = null;

        target.bp_gif_iv = null;
    }
}
