package com.seltenia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * 小组成员的格子布局。格子宽度由调用方给定（例如布局宽度的一半），
 * 测量时按布局宽度能放下几格来设列数，成员按顺序逐行排开。
 */
public class SX_A_GridLayout extends GridLayout {

    public SX_A_GridLayout(Context context) {
        this(context, null);
    }

    public SX_A_GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SX_A_GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The column count is the measured width divided by the first child's fixed width, at least
     * 1: a width of 720 with 360 wide children gives 2 columns. Without a width or without a
     * child of fixed width the count is left as it is.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED && width > 0 && getChildCount() > 0) {
            View child = getChildAt(0);
            int childWidth = child.getLayoutParams() == null ? 0 : child.getLayoutParams().width;
            if (childWidth > 0) {
                int columns = Math.max(1, width / childWidth);
                if (columns != getColumnCount()) {
                    setColumnCount(columns);
                }
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
