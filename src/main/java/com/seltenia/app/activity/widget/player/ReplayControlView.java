/*
 * Inflates its control layout into itself in the constructor and binds the play keys, seek bar and
 * time labels with ButterKnife, so the fields are ready as soon as the view is built. Clicks
 * change only how the two keys look.
 */
package com.seltenia.app.activity.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;

/**
 * 回放控制条：中间的大播放键、底栏的播放/暂停键、进度条和当前/总时长。
 */
public class ReplayControlView extends LinearLayout {

    @BindView(R.id.btn_play)
    ImageView btn_play;
    @BindView(R.id.btn_play_pause)
    ImageView btn_play_pause;
    @BindView(R.id.sb_time)
    SeekBar sb_time;
    @BindView(R.id.tv_current_time)
    TextView tv_current_time;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;

    public ReplayControlView(Context context) {
        this(context, null);
    }

    public ReplayControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_replay_control, this);
        // Binding must come after inflate, since the ids are looked up among the children just
        // added.
        ButterKnife.bind(this);
    }

    /**
     * Both keys flip the same state: a selected play/pause key means playing, and the big play key
     * shows only while paused.
     */
    @OnClick({R.id.btn_play, R.id.btn_play_pause})
    public void onClick(View view) {
        // The play state lives in btn_play_pause's selected flag. From paused (unselected), a
        // click on either key sets it selected and hides the big key, and the next click restores
        // both.
        boolean playing = !btn_play_pause.isSelected();
        btn_play_pause.setSelected(playing);
        btn_play.setVisibility(playing ? View.GONE : View.VISIBLE);
    }
}
