/*
 * Wraps a single inflated confirm button and applies this view's XML attributes to it: text colour
 * (white by default), text size, background drawable, layout width and height, and text. The
 * TypedArray is recycled in the finally block once the button is configured.
 */
package com.caldemex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caldemex.common.R;

public class EXConfirmBtnView extends RelativeLayout {
    public EXConfirmBtnView(Context context) {
        this(context, null);
    }

    public EXConfirmBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EXConfirmBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Button mBtn;
        View.inflate(context, R.layout.ex_layout_confirm_btn, this);
        mBtn = findViewById(R.id.ex_confirm_btn);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EXConfirmBtnView,
                0, 0);
        int color = a.getColor(R.styleable.EXConfirmBtnView_ex_btn_textcolor, ContextCompat.getColor(getContext(), R.color.ex_white));
        // getDimension returns pixels with the unit already resolved, and 0 marks the attribute as
        // unset, so the layout's own size stays. An explicit 0 therefore cannot be told apart from
        // an absent attribute. For example, 16sp at a scaled density of 3 gives 48, which is
        // applied as raw pixels so it is not scaled a second time.
        float textSize = a.getDimension(R.styleable.EXConfirmBtnView_ex_btn_textSize, 0);
        if(textSize!=0) {
            mBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        Drawable drawable = a.getDrawable(R.styleable.EXConfirmBtnView_ex_btn_background_drawable);
        // WRAP_CONTENT is the fallback when the layout attributes are absent.
        int layoutWidth = LayoutParams.WRAP_CONTENT;
        int layoutHeight = LayoutParams.WRAP_CONTENT;
        try {
            layoutWidth = a.getLayoutDimension(R.styleable.EXConfirmBtnView_android_layout_width, layoutWidth);
            layoutHeight = a.getLayoutDimension(R.styleable.EXConfirmBtnView_android_layout_height, layoutHeight);

            ViewGroup.LayoutParams lps = mBtn.getLayoutParams();

            // Only sizes above 1 px, or MATCH_PARENT, override the inflated button's size.
            // WRAP_CONTENT and the values 0 and 1 keep the size from the layout file.
            if (layoutWidth > 1 || layoutWidth == LayoutParams.MATCH_PARENT) {
                lps.width = layoutWidth;
            }
            if (layoutHeight > 1 || layoutHeight == LayoutParams.MATCH_PARENT) {
                lps.height = layoutHeight;
            }
            mBtn.setLayoutParams(lps);

            String text = a.getString(R.styleable.EXConfirmBtnView_ex_btn_text);
            mBtn.setTextColor(color);
            if (drawable != null) {
                // On devices below API 16 the background drawable is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBtn.setBackground(drawable);
                }
            }
            mBtn.setText(text);
        } finally {
            a.recycle();
        }
    }
}
