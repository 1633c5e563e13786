/*
 * One-to-one classroom screen. It gives BaseClassActivity its layout and class type 0 and binds
 * two RtcVideoView tiles and the chat area. The float button hides the chat and shows it again.
 */
package com.seltenia.app.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.activity.widget.RtcVideoView;
import com.seltenia.app.base.BaseClassActivity;

/**
 * 一对一教室：老师、学生各一路视频，聊天区可收起。
 */
public class OneToOneClassActivity extends BaseClassActivity {

    @BindView(R.id.layout_video_teacher)
    protected RtcVideoView video_teacher;
    @BindView(R.id.layout_video_student)
    protected RtcVideoView video_student;
    @BindView(R.id.layout_im)
    protected View layout_im;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_one_to_one_class;
    }

    @Override
    protected int getClassType() {
        return 0;
    }

    /**
     * The float button folds the chat away and back; a selected button means folded.
     */
    @OnClick(R.id.iv_float)
    public void onClick(View view) {
        // The state is read before it is flipped. An unselected button becomes selected and the
        // chat goes GONE; a selected one clears and the chat shows again.
        boolean selected = view.isSelected();
        view.setSelected(!selected);
        layout_im.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
