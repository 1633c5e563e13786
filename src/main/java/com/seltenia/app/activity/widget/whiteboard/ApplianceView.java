/*
 * A LinearLayout with no added behaviour. Its constructors chain to the three-argument one, so it
 * can be built from code or inflated from XML.
 */
package com.seltenia.app.activity.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 白板工具栏的容器。
 */
public class ApplianceView extends LinearLayout {

    public ApplianceView(Context context) {
        this(context, null);
    }

    public ApplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
