/*
 * A video tile: setFour fills the text labels, enableVideo, muteAudio and muteVideo drive the
 * switch icons, and showVideo swaps the video frame with the placeholder. getVideoLayout hands the
 * frame to callers. All of these read the fields that init looks up, so before init the setters do
 * nothing and the getters return null.
 */
package com.seltenia.app.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltenia.app.R;

/**
 * 一路视频的格子：名字、排名、分数、头像、音视频开关和视频画面。
 * 内容由 init 传入的布局决定，布局里没有的控件对应的调用直接跳过。
 */
public class RtcVideoView extends ConstraintLayout {

    protected TextView tv_name;
    /**
     * Filled from setFour's rank argument and returned by getTv_age.
     */
    protected TextView tv_age;
    protected TextView tv_score_all;
    protected TextView tv_score_one;
    protected RtcAudioView ic_audio;
    protected ImageView ic_video;
    protected FrameLayout layout_place_holder;
    protected FrameLayout layout_video;
    protected ImageView iv_head_img;

    public RtcVideoView(Context context) {
        this(context, null);
    }

    public RtcVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RtcVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view and looks up its children. Call it once per view, before
     * any other method.
     */
    public void init(int layoutResourceId, boolean attachToRoot) {
        // Children attach to this view itself, and each findViewById below returns null when the
        // inflated layout lacks that id.
        inflate(getContext(), layoutResourceId, this);
        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        tv_score_all = findViewById(R.id.tv_score_all);
        tv_score_one = findViewById(R.id.tv_score_one);
        ic_audio = findViewById(R.id.ic_audio);
        ic_video = findViewById(R.id.ic_video);
        layout_place_holder = findViewById(R.id.layout_place_holder);
        layout_video = findViewById(R.id.layout_video);
        iv_head_img = findViewById(R.id.iv_head_img);
    }

    /**
     * 名字、排名、本次分数、总分
     */
    public void setFour(String name, String rank, String scoreOne, String scoreAll) {
        setText(tv_name, name);
        setText(tv_age, rank);
        setText(tv_score_one, scoreOne);
        setText(tv_score_all, scoreAll);
    }

    /**
     * A shared null guard for the four labels, so a layout may leave out any of them.
     */
    private void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Only the local user's own tile gets clickable audio and video switches.
     */
    public void enableVideo(boolean enable) {
        // Both icons share one flag, so enableVideo(false) also makes the audio switch
        // unclickable.
        if (ic_video != null) {
            ic_video.setEnabled(enable);
        }
        if (ic_audio != null) {
            ic_audio.setEnabled(enable);
        }
    }

    /**
     * The video frame and the placeholder always get opposite visibility.
     */
    public void showVideo(boolean show) {
        if (layout_video != null) {
            layout_video.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (layout_place_holder != null) {
            layout_place_holder.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A selected audio icon means unmuted.
     */
    public void muteAudio(boolean muted) {
        if (ic_audio != null) {
            // Selected mirrors the same open state that setState encodes as level 1, so either a
            // selector or a level list can choose the icon.
            ic_audio.setSelected(!muted);
            ic_audio.setState(muted ? RtcAudioView.STATE_MUTED : RtcAudioView.STATE_OPEN);
        }
    }

    /**
     * Muting video hides the video frame and shows the placeholder instead.
     */
    public void muteVideo(boolean muted) {
        if (ic_video != null) {
            ic_video.setSelected(!muted);
        }
        // Runs even when the layout has no video icon, so the frame and the placeholder still
        // switch.
        showVideo(!muted);
    }

    /**
     * Null before init, or when the layout has no layout_video.
     */
    public FrameLayout getVideoLayout() {
        return layout_video;
    }

    public TextView getTv_name() {
        return tv_name;
    }

    public TextView getTv_age() {
        return tv_age;
    }

    public TextView getTv_score_one() {
        return tv_score_one;
    }

    public TextView getTv_score_all() {
        return tv_score_all;
    }

    public ImageView getIv_head_img() {
        return iv_head_img;
    }
}
