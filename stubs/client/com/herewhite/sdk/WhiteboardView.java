/*
 * Stand-in for the Netless/herewhite whiteboard renderer's view (com.herewhite.sdk, not served by
 * any registry). A plain view written from the app's use: it takes the board's place in the layout
 * and receives touches; it draws no board.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a whiteboard is shown in.
 */
public class WhiteboardView extends FrameLayout {

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
