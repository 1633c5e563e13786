/*
 * Builds EXNavigationView, EXBackBtnView and EXConfirmBtnView from Robolectric AttributeSets, as a
 * layout file would pass them, and checks the inner views they produce. For the header bar these
 * are the title, the back area and the right text or image. For the two buttons they are text,
 * colour and size. Each view is created on an activity started before each test but is never added
 * to it.
 */
package com.caldemex.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;

/** The header bar and the two buttons, built from layout attributes as a layout file gives them. */
public class EXViewsTest extends EXTestBase {
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A fresh builder on each call keeps attributes from carrying over between views.
     */
    private static AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet();
    }

    @Test
    public void navigationViewShowsTitleBackAndRightText() {
        EXNavigationView nav = new EXNavigationView(activity, attrs()
                .addAttribute(R.attr.ex_text_title, "设置")
                .addAttribute(R.attr.ex_text_right, "保存").build());
        TextView right = nav.findViewById(R.id.ex_head_right_tv);

        assertEquals("设置", ((TextView) nav.findViewById(R.id.ex_head_title_tv)).getText().toString());
        // The back area shows by default; ex_can_back is not set here.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.ex_head_left_ll).getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
    }

    /** No back area when it can't go back; a right image takes the place of the right text. */
    @Test
    public void navigationViewOptions() {
        EXNavigationView plain = new EXNavigationView(activity, attrs()
                .addAttribute(R.attr.ex_can_back, "false").build());
        assertEquals(View.GONE, plain.findViewById(R.id.ex_head_left_ll).getVisibility());
        // Without right text or a right image, the right view is GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.ex_head_right_tv).getVisibility());

        EXNavigationView images = new EXNavigationView(activity, attrs()
                .addAttribute(R.attr.ex_text_right, "保存")
                .addAttribute(R.attr.ex_right_img, "@drawable/ex_ic_clear").build());
        TextView right = images.findViewById(R.id.ex_head_right_tv);
        assertEquals(View.VISIBLE, right.getVisibility());
        // With both a right text and a right image, the image wins: the view stays visible with
        // empty text and the drawable as its background.
        assertEquals("", right.getText().toString());
        assertNotNull(right.getBackground());
    }

    @Test
    public void backButtonTakesTextColourAndWidth() {
        EXBackBtnView view = new EXBackBtnView(activity, attrs()
                .addAttribute(R.attr.ex_btn_text, "返回首页")
                .addAttribute(R.attr.ex_btn_textcolor, "#FF0000")
                .addAttribute(android.R.attr.layout_width, "200px").build());
        Button button = view.findViewById(R.id.ex_back_btn);

        assertEquals("返回首页", button.getText().toString());
        // "#FF0000" parses to the same int as Color.RED.
        assertEquals(Color.RED, button.getCurrentTextColor());
        // The outer layout_width is passed on to the inner button's layout params.
        assertEquals(200, button.getLayoutParams().width);
    }

    /** Only MATCH_PARENT or more than 1 px replaces the inner button's size. */
    @Test
    public void buttonSizeRule() {
        // The inner button's height from its own layout, with no size attributes given, serves as
        // the baseline.
        int layoutHeight = new EXBackBtnView(activity).findViewById(R.id.ex_back_btn).getLayoutParams().height;
        EXBackBtnView view = new EXBackBtnView(activity, attrs()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "1px").build());
        ViewGroup.LayoutParams lp = view.findViewById(R.id.ex_back_btn).getLayoutParams();

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        // 1px is not more than 1 px, so the height stays at the baseline while match_parent
        // replaces the width.
        assertEquals(layoutHeight, lp.height);
    }

    @Test
    public void confirmButtonTakesTextAndSize() {
        EXConfirmBtnView view = new EXConfirmBtnView(activity, attrs()
                .addAttribute(R.attr.ex_btn_text, "确定")
                .addAttribute(R.attr.ex_btn_textSize, "20px").build());
        Button button = view.findViewById(R.id.ex_confirm_btn);

        assertEquals("确定", button.getText().toString());
        // A px size is not scaled, so getTextSize, which is in pixels, returns 20.
        assertEquals(20f, button.getTextSize(), 0.01f);
        // No text colour is given, so white is the button's own colour.
        assertEquals(Color.WHITE, button.getCurrentTextColor());
    }
}
