/*
 * A LinearLayout with no behaviour of its own: each shorter constructor passes null attributes and
 * a zero default style on to the three-argument one, which only calls the superclass.
 */
package com.seltenia.app.activity.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 白板画笔颜色选择的容器。
 */
public class ColorPicker extends LinearLayout {

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
