/*
 * Holds the replay page's whiteboard view, playback control bar and loading spinner as fields
 * marked for ButterKnife binding. getLayoutResId supplies the layout, and both init hooks are
 * empty, so no content is loaded here.
 */
package com.seltenia.app.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnTouch;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.player.ReplayControlView;
import com.seltenia.app.base.BaseFragment;
import com.herewhite.sdk.WhiteboardView;

/**
 * 回放页的白板和回放控制条。
 */
public class ReplayBoardFragment extends BaseFragment {

    @BindView(R.id.white_board_view)
    protected WhiteboardView white_board_view;
    @BindView(R.id.replay_control_view)
    protected ReplayControlView replay_control_view;
    @BindView(R.id.pb_loading)
    protected ProgressBar pb_loading;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_replay_board;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Touches stay with the whiteboard view itself.
     */
    @OnTouch(R.id.white_board_view)
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes on to the view's own touch
        // handling.
        return false;
    }
}
