/*
 * Small-class classroom screen. It gives BaseClassActivity its layout and class type 1 and binds
 * the teacher placeholder, the video strip RecyclerView, the chat area and the tab bar. One click
 * handler serves both the float button and send2. It logs every click, but only the float button
 * toggles the chat.
 */
package com.seltenia.app.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseClassActivity;
import com.google.android.material.tabs.TabLayout;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.slf4j.Logger;

/**
 * 小班课教室：顶部视频条、老师占位图、聊天区可收起。
 */
public class SmallClassActivity extends BaseClassActivity {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    /**
     * Runtime simple class name used as the log prefix.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.layout_placeholder)
    protected ConstraintLayout layout_placeholder;
    @BindView(R.id.rcv_videos)
    protected RecyclerView rcv_videos;
    @BindView(R.id.layout_im)
    protected View layout_im;
    @BindView(R.id.layout_tab)
    protected TabLayout layout_tab;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_small_class;
    }

    @Override
    protected int getClassType() {
        return 1;
    }

    /**
     * The float button folds the chat away and back; a selected button means folded.
     */
    @OnClick({R.id.iv_float, R.id.send2})
    public void onClick(View view) {
        logger.info(TAG + "  onClick：" + view.getId());
        // send2 only reaches the log line above; the float button also flips its selected state
        // and hides the chat when it becomes selected.
        if (view.getId() == R.id.iv_float) {
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            layout_im.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
