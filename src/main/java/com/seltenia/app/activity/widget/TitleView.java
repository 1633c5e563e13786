package com.seltenia.app.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltenia.app.R;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.statistics.NetworkQuality;

/**
 * 教室顶部标题栏：左侧标题，右侧本地网络状态。
 */
public class TitleView extends LinearLayout {

    private TextView tv_title;
    private TextView tv_network;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Its own light panel keeps the dark title readable over a dark classroom.
        if (getBackground() == null) {
            setBackgroundResource(R.color.ui_panel_bg);
        }
        inflate(context, R.layout.layout_title_view, this);
        tv_title = findViewById(R.id.tv_title);
        tv_network = findViewById(R.id.tv_network);
    }

    public void setTitle(String title) {
        EXThreadUtil.main(() -> tv_title.setText(title));
    }

    /**
     * Network reports come from the room's callbacks, so the label is updated on the main thread.
     * GOOD and BAD have their own text and colour; any other quality shows as unknown.
     */
    public void setNetworkQuality(NetworkQuality quality) {
        EXThreadUtil.main(() -> {
            int text;
            int color;
            if (quality == NetworkQuality.GOOD) {
                text = R.string.ui_network_good;
                color = R.color.ui_network_good;
            } else if (quality == NetworkQuality.BAD) {
                text = R.string.ui_network_bad;
                color = R.color.ui_network_bad;
            } else {
                text = R.string.ui_network_unknown;
                color = R.color.ui_network_unknown;
            }
            tv_network.setText(text);
            tv_network.setTextColor(ContextCompat.getColor(getContext(), color));
        });
    }
}
