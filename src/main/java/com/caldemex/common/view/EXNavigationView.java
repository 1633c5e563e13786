/*
 * A header bar built from an inflated layout: a left back area with an icon, a centre title and a
 * right text or image slot. The title size comes from a dimension resource. The title text and
 * colour, background colour, back visibility and the right and left content come from XML
 * attributes. setTitle changes the title after construction.
 */
package com.caldemex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldemex.common.R;

public class EXNavigationView extends RelativeLayout {

    TextView ex_head_title_tv;
    TextView ex_head_right_tv;
    ImageView ex_head_left_iv;
    RelativeLayout navigation_header_container;

    View ex_head_left_ll;
    View ex_head_right_ll;

    public EXNavigationView(Context context) {
        this(context, null);
    }

    public EXNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EXNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.ex_layout_navigation_head, this);

        ex_head_left_iv = findViewById(R.id.ex_head_left_iv);
        ex_head_title_tv = findViewById(R.id.ex_head_title_tv);
        ex_head_right_tv = findViewById(R.id.ex_head_right_tv);
        navigation_header_container = findViewById(R.id.navigation_header_container);

        ex_head_left_ll = findViewById(R.id.ex_head_left_ll);
        ex_head_right_ll = findViewById(R.id.ex_head_right_ll);

        // The title size is set in pixels from a resource before the attributes are read, and no
        // attribute overrides it.
        int textSize = getResources().getDimensionPixelSize(R.dimen.ex_nav_title_text_size);

        ex_head_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EXNavigationView,
                0, 0);

        try {
            String title = a.getString(R.styleable.EXNavigationView_ex_text_title);
            int titleColor = a.getColor(R.styleable.EXNavigationView_ex_text_title_color, ContextCompat.getColor
                    (getContext(), R.color.ex_nav_title));
            ex_head_title_tv.setText(title);
            ex_head_title_tv.setTextColor(titleColor);

            int backgroundColor = a.getColor(R.styleable.EXNavigationView_ex_background_color, ContextCompat
                    .getColor(getContext(), R.color.ex_white));
            navigation_header_container.setBackgroundColor(backgroundColor);

            // The back area shows unless ex_can_back is explicitly false.
            boolean canBack = a.getBoolean(R.styleable.EXNavigationView_ex_can_back, true);
            if (canBack) {
                ex_head_left_ll.setVisibility(View.VISIBLE);
            } else {
                ex_head_left_ll.setVisibility(View.GONE);
            }

            // An empty or absent ex_text_right hides the right text view.
            String right_title = a.getString(R.styleable.EXNavigationView_ex_text_right);
            if (TextUtils.isEmpty(right_title)) {
                ex_head_right_tv.setVisibility(View.GONE);
            } else {
                ex_head_right_tv.setVisibility(View.VISIBLE);
                ex_head_right_tv.setText(right_title);
            }

            // A right image takes precedence over right text: the text is cleared, the image
            // becomes the background, and the view is forced visible even if no text was set. This
            // only happens on API 16 and above.
            Drawable d = a.getDrawable(R.styleable.EXNavigationView_ex_right_img);
            if (d != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ex_head_right_tv.setVisibility(View.VISIBLE);
                    ex_head_right_tv.setText("");
                    ex_head_right_tv.setBackground(d);
                }
            }

            // The layout's default left icon is replaced only when ex_left_img is supplied.
            Drawable dleft = a.getDrawable(R.styleable.EXNavigationView_ex_left_img);
            if (dleft != null) {
                ex_head_left_iv.setImageDrawable(dleft);
            }
        } finally {
            a.recycle();
        }

    }

    public void setTitle(String text) {
        ex_head_title_tv.setText(text);
    }

}
