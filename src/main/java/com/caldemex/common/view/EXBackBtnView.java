/*
 * Wraps a single inflated button and copies the XML attributes set on this view onto that inner
 * button: its text colour, background drawable, layout width and height, and text. All attributes
 * come from one TypedArray, which is read in order and recycled in the finally block even if
 * applying a value throws.
 */
package com.caldemex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caldemex.common.R;

public class EXBackBtnView extends RelativeLayout {

    public EXBackBtnView(Context context) {
        this(context, null);
    }

    public EXBackBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EXBackBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Button mBtn;
        View.inflate(context, R.layout.ex_layout_back_btn, this);
        mBtn = findViewById(R.id.ex_back_btn);
        // Passing 0 for defStyleAttr and defStyleRes means only the XML attributes and the theme
        // supply values. The defStyle constructor argument goes to super but is not used to
        // resolve these attributes.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EXBackBtnView,
                0, 0);
        // When ex_btn_textcolor is absent, the colour comes from the ex_back_btn_text resource.
        int color = a.getColor(R.styleable.EXBackBtnView_ex_btn_textcolor, ContextCompat.getColor(getContext(), R.color.ex_back_btn_text));
        Drawable drawable = a.getDrawable(R.styleable.EXBackBtnView_ex_btn_background_drawable);
        // WRAP_CONTENT is the fallback when android:layout_width or
        // android:layout_height is absent.
        int layoutWidth = LayoutParams.WRAP_CONTENT;
        int layoutHeight = LayoutParams.WRAP_CONTENT;
        try {
            layoutWidth = a.getLayoutDimension(R.styleable.EXBackBtnView_android_layout_width, layoutWidth);
            layoutHeight = a.getLayoutDimension(R.styleable.EXBackBtnView_android_layout_height, layoutHeight);

            ViewGroup.LayoutParams lps = mBtn.getLayoutParams();

            // Only sizes above 1 px, or MATCH_PARENT, replace the inflated button's size.
            // WRAP_CONTENT (-2), 0 and 1 keep the layout's own value. For example,
            // layout_width="120dp" at density 2 yields 240, which is copied, while wrap_content
            // yields -2, which is skipped.
            if (layoutWidth > 1 || layoutWidth == LayoutParams.MATCH_PARENT) {
                lps.width = layoutWidth;
            }
            if (layoutHeight > 1 || layoutHeight == LayoutParams.MATCH_PARENT) {
                lps.height = layoutHeight;
            }
            mBtn.setLayoutParams(lps);

            String text = a.getString(R.styleable.EXBackBtnView_ex_btn_text);
            mBtn.setTextColor(color);
            if (drawable != null) {
                // setBackground needs API 16, so on older devices the drawable is read but never
                // applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBtn.setBackground(drawable);
                }
            }
            // If ex_btn_text is absent, text is null and the button shows empty text.
            mBtn.setText(text);
        } finally {
            a.recycle();
        }
    }
}
