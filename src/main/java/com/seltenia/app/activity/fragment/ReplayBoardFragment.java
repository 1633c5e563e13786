package com.seltenia.app.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.player.ReplayControlView;
import com.herewhite.sdk.WhiteboardView;
import com.caldemex.common.base.EXBaseFragment;
import com.caldemex.common.network.common.EXNetError;

/**
 * 回放页的白板和回放控制条。
 */
public class ReplayBoardFragment extends EXBaseFragment {

    @BindView(R.id.white_board_view)
    protected WhiteboardView white_board_view;
    @BindView(R.id.replay_control_view)
    protected ReplayControlView replay_control_view;
    @BindView(R.id.pb_loading)
    protected ProgressBar pb_loading;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_replay_board;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Touches stay with the whiteboard view itself.
     */
    @OnTouch(R.id.white_board_view)
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public void setProhibitPublicLoading(boolean prohibitPublicLoading) {

    }

    @Override
    public void onNetError(EXNetError e) {

    }
}
