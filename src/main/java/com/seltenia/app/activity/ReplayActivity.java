/*
 * Replay screen: BaseActivity inflates activity_replay, ButterKnife binds the player view, and the
 * back button finishes the activity.
 */
package com.seltenia.app.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseActivity;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * 课程回放页：视频画面和返回键。
 */
public class ReplayActivity extends BaseActivity {

    @BindView(R.id.video_view)
    protected PlayerView video_view;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_replay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        // finish closes this screen and returns to the one below it.
        finish();
    }
}
