/*
 * An image view whose picture and activated flag both follow a single audio state value.
 */
package com.seltenia.app.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 音频开关图标。setState 的 0 表示静音、1 表示开启；状态同时作为图片的 level，
 * 所以 level-list 图片可以按状态换图。
 */
public class RtcAudioView extends AppCompatImageView {

    public static final int STATE_MUTED = 0;
    public static final int STATE_OPEN = 1;

    public RtcAudioView(Context context) {
        this(context, null);
    }

    public RtcAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RtcAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(int state) {
        setImageLevel(state);
        // Activated is true for any value other than STATE_MUTED, so a value such as 2 counts as
        // open while the image level is also set to 2.
        setActivated(state != STATE_MUTED);
    }
}
