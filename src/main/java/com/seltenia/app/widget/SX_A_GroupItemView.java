/*
 * Displays one participant tile. The constructor inflates layout_video_student into this
 * ConstraintLayout, and ButterKnife fills the @BindView fields. Methods that change name,
 * visibility or mute state post their work to the UI thread of the Activity that is the view's
 * context, so they can be called from other threads. The mute and showVideo methods swap
 * layout_video and layout_place_holder so one of the two is visible. playScoreGifAnimation steps
 * bp_gif_iv through drawable ids one scheduled call at a time, until the list ends or the view
 * leaves the window.
 */
package com.seltenia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RtcAudioView;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXThreadUtil;

import java.util.ArrayList;

import org.slf4j.Logger;

public class SX_A_GroupItemView extends ConstraintLayout {

    private String streamUuid;


    /**
     * Looks up the animation frames by drawable name. When isAdd is true it uses 40 frames named
     * "score_<scoreIt>_00" to "_39"; otherwise 27 frames named "score_sub_<scoreIt>_00" to "_26".
     * getIdentifier returns 0 for a name that does not exist, and that 0 is still added to the
     * list.
     */
    public void playScoreGifAnimation(String scoreIt, boolean isAdd) {
        ArrayList<Integer> resids = new ArrayList<>();
        Resources resources = getResources();
        String pkName = getContext().getPackageName();

        if (isAdd) {
            String prefix = "score_" + scoreIt + "_";
            for (int i = 0; i < 40; i++) {
                String frameName = prefix + (i < 10 ? ("0" + String.valueOf(i)) : String.valueOf(i));
                int resId = resources.getIdentifier(frameName, "drawable", pkName);
                resids.add(resId);
            }
        } else {
            String prefix = "score_sub_" + scoreIt + "_";
            for (int i = 0; i < 27; i++) {
                String frameName = prefix + (i < 10 ? ("0" + String.valueOf(i)) : String.valueOf(i));
                int resId = resources.getIdentifier(frameName, "drawable", pkName);
                resids.add(resId);
            }
        }

        if (resids.size() == 0) {
            return;
        }

        // Scales the overlay to the tile's current height with a 291:397 width-to-height ratio;
        // multiplying before dividing keeps integer precision. Example: height 397 gives width
        // 291, and height 200 gives 58200 / 397 = 146.
        ViewGroup.LayoutParams layoutParams = bp_gif_iv.getLayoutParams();
        layoutParams.height = getHeight();
        layoutParams.width = 291 * layoutParams.height / 397;

        bp_gif_iv.setLayoutParams(layoutParams);
        bp_gif_iv.setVisibility(VISIBLE);
        // Frame 0 is shown at once, and each later frame is chained from animaitionPosition.
        animaitionPosition(resids, 0);
    }

    /**
     * Shows frame position and schedules position + 1 through EXThreadUtil.main with 34. The chain
     * hides bp_gif_iv once position reaches the list size, and stops without hiding it when the
     * view is detached. Example: 40 frames mean calls for positions 0 to 39, plus one final call
     * at 40 that hides the image.
     */
    private void animaitionPosition(ArrayList<Integer> resids, int position) {
        if (!this.isAttachedToWindow()) {
            return;
        }
        if (position >= resids.size()) {
            bp_gif_iv.setVisibility(GONE);
            return;
        }
        // The next step is scheduled before the current frame is set, and the runnable checks
        // attachment again because the view may be removed while it waits.
        EXThreadUtil.main(new Runnable() {
            @Override
            public void run() {
                if (SX_A_GroupItemView.this != null && isAttachedToWindow()) {
                    animaitionPosition(resids, position + 1);
                }
            }
        }, 34);
        // An id of 0 from a missing drawable clears the background for that frame.
        bp_gif_iv.setBackgroundResource(resids.get(position));
    }

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private final String TAG = getClass().getSimpleName();

    /**
     * Filled by ButterKnife.bind(this) in init; each id must exist in the inflated layout.
     */
    @BindView(R.id.tv_name)
    protected TextView tv_name;
    @BindView(R.id.tv_age)
    protected TextView tv_age;
    @BindView(R.id.tv_score_all)
    protected TextView tv_score_all;
    @BindView(R.id.tv_score_one)
    protected TextView tv_score_one;
    @BindView(R.id.ic_audio)
    protected RtcAudioView ic_audio;
    @BindView(R.id.ic_video)
    protected ImageView ic_video;
    @BindView(R.id.layout_place_holder)
    protected FrameLayout layout_place_holder;
    @BindView(R.id.layout_video)
    protected FrameLayout layout_video;
    @BindView(R.id.iv_head_img)
    protected ImageView iv_head_img;

    @BindView(R.id.bp_gif_iv)
    protected ImageView bp_gif_iv;

    public SX_A_GroupItemView(Context context) {
        this(context, null);
    }

    public SX_A_GroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so every instance inflates layout_video_student and binds its
     * fields during construction.
     */
    public SX_A_GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(R.layout.layout_video_student, true);
    }

    public void init(int layoutResourceId, boolean attachToRoot) {
        inflate(getContext(), layoutResourceId, this);
        ButterKnife.bind(this);
    }

    /**
     * Enables or disables both icons; unlike the setters below, this runs on the calling thread.
     */
    public void enableVideo(boolean enable) {
        if (ic_video != null) {
            ic_video.setEnabled(enable);
        }
        if (ic_audio != null) {
            ic_audio.setEnabled(enable);
        }
    }


    public RtcAudioView getIc_audio() {
        return ic_audio;
    }


    public ImageView getIc_video() {
        return ic_video;
    }

    public FrameLayout getLayout_video() {
        return layout_video;
    }

    /**
     * Does nothing unless all four views are bound; true shows the video container and hides the
     * placeholder.
     */
    public void showVideo(boolean show) {
        if (ic_video != null && ic_audio != null && layout_video != null && layout_place_holder != null) {
            layout_video.setVisibility(show ? View.VISIBLE : View.GONE);
            layout_place_holder.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The cast requires the view's context to be an Activity. runOnUiThread applies the change at
     * once on the UI thread, or posts it when called from another thread.
     */
    public void setViewVisibility(int visibility) {
        ((Activity) getContext()).runOnUiThread(() -> {
            this.setVisibility(visibility);
        });
    }

    public void setName(String name) {
        ((Activity) getContext()).runOnUiThread(() -> {
            tv_name.setText(name);
        });
    }

    /**
     * ic_audio is selected when not muted, and RtcAudioView gets state 0 when muted and 1
     * otherwise.
     */
    public void muteAudio(boolean muted) {
        ((Activity) getContext()).runOnUiThread(() -> {
            if (ic_audio != null) {
                ic_audio.setSelected(!muted);
            }
            ic_audio.setState(muted ? 0 : 1);
        });
    }

    /**
     * Muting hides layout_video and shows the placeholder, and unmuting does the reverse, the same
     * layout result as showVideo(!muted).
     */
    public void muteVideo(boolean muted) {
        ((Activity) getContext()).runOnUiThread(() -> {
            if (ic_video != null) {
                ic_video.setSelected(!muted);
            }
            layout_video.setVisibility(muted ? View.GONE : View.VISIBLE);
            layout_place_holder.setVisibility(muted ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Returns the same field as getLayout_video.
     */
    public FrameLayout getVideoLayout() {
        return layout_video;
    }

    public FrameLayout getLayout_place_holder() {
        return layout_place_holder;
    }

    public TextView getTv_name() {
        return tv_name;
    }

    public ImageView getIv_head_img() {
        return iv_head_img;
    }

    public void setOnClickAudioListener(OnClickListener listener) {
        if (ic_audio != null) {
            ic_audio.setOnClickListener(listener);
        }
    }

    public void setOnClickVideoListener(OnClickListener listener) {
        if (ic_video != null) {
            ic_video.setOnClickListener(listener);
        }
    }

    public TextView getTv_score_one() {
        return tv_score_one;
    }

    public void setTv_score_one(TextView tv_score_one) {
        this.tv_score_one = tv_score_one;
    }

    public TextView getTv_age() {
        return tv_age;
    }

    public void setTv_age(TextView tv_age) {
        this.tv_age = tv_age;
    }

    public TextView getTv_score_all() {
        return tv_score_all;
    }

    public void setTv_score_all(TextView tv_score_all) {
        this.tv_score_all = tv_score_all;
    }

    public String getStreamUuid() {
        return streamUuid;
    }

    public void setStreamUuid(String streamUuid) {
        this.streamUuid = streamUuid;
    }

}
