/*
 * Large-class classroom screen. It gives BaseClassActivity its layout and class type 2.
 * ButterKnife binds the teacher and student video containers, the tab bar, the chat and materials
 * areas, and the hand-up card. Clicking the hand-up card logs the view id.
 */
package com.seltenia.app.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.base.BaseClassActivity;
import com.google.android.material.tabs.TabLayout;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import org.slf4j.Logger;

/**
 * 大班课教室：老师、学生两路视频，聊天区和举手按钮。
 */
public class LargeClassActivity extends BaseClassActivity {

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    /**
     * Runtime simple class name used as the log prefix, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Bound by ButterKnife to views in activity_large_class; null until binding has run.
     */
    @BindView(R.id.layout_video_teacher)
    protected FrameLayout layout_video_teacher;
    @BindView(R.id.layout_video_student)
    protected FrameLayout layout_video_student;
    @BindView(R.id.layout_tab)
    protected TabLayout layout_tab;
    @BindView(R.id.layout_chat_room)
    protected FrameLayout layout_chat_room;
    @BindView(R.id.layout_materials)
    protected FrameLayout layout_materials;
    @BindView(R.id.layout_hand_up)
    protected CardView layout_hand_up;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_large_class;
    }

    @Override
    protected int getClassType() {
        // Class type code: this screen is 2, the one-to-one screen 0, the small class 1.
        return 2;
    }

    @OnClick(R.id.layout_hand_up)
    public void onClick(View view) {
        logger.info(TAG + "  onClick：" + view.getId());
    }
}
