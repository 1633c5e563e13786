/*
 * A horizontal bar that inflates its keys into itself, binds them with ButterKnife and shows the
 * page text at once. Each key click moves pageIndex, then showPage rewrites tv_page from pageIndex
 * and pageCount. These two fields are the only state, and both methods share them.
 */
package com.seltenia.app.activity.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;

import java.util.Locale;

/**
 * 白板翻页：首页、上一页、下一页、末页，中间显示 当前页/总页数。
 */
public class PageControlView extends LinearLayout {

    @BindView(R.id.tv_page)
    TextView tv_page;

    private int pageIndex = 0;
    private int pageCount = 1;

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // A dark bar keeps the light keys visible over the white board.
        if (getBackground() == null) {
            setBackgroundResource(R.color.ui_video_bg);
        }
        // The layout must be inflated before ButterKnife.bind, or tv_page would stay null and
        // showPage would fail.
        inflate(context, R.layout.layout_page_control, this);
        ButterKnife.bind(this);
        // Runs after binding so the bar shows 1/1 from the start (index 0, count 1).
        showPage();
    }

    /**
     * The page index stays within 0 .. pageCount - 1.
     */
    @OnClick({R.id.iv_start, R.id.iv_previous, R.id.iv_next, R.id.iv_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start:
                pageIndex = 0;
                break;
            case R.id.iv_previous:
                pageIndex = Math.max(0, pageIndex - 1);
                break;
            case R.id.iv_next:
                // Clamped at the last page: with pageCount 1, next from index 0 gives min(0, 1) =
                // 0.
                pageIndex = Math.min(pageCount - 1, pageIndex + 1);
                break;
            case R.id.iv_end:
                pageIndex = pageCount - 1;
                break;
        }
        showPage();
    }

    // 第一页显示为 1/n
    private void showPage() {
        // Locale.US keeps Western digits whatever the device language.
        tv_page.setText(String.format(Locale.US, "%d/%d", pageIndex + 1, pageCount));
    }
}
