package com.seltenia.app.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 上课计时：开课后每秒刷新已上课时长，显示为 分:秒，满一小时后为 时:分:秒。
 */
public class TimeView extends AppCompatTextView {

    // 已上课的时间,单位秒
    private long time = 0;

    private Handler handler = new Handler();
    private boolean isStarted = false;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setGravity(Gravity.CENTER);
        setText(format(time));
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Takes the elapsed milliseconds and keeps whole seconds, so 2500 becomes 2. A negative value
     * (start time ahead of this clock) counts as 0. The next tick shows it.
     */
    public void setTime(long time) {
        this.time = Math.max(0, time / 1000);
    }

    /**
     * Any pending tick is removed before the first tick runs, so calling start twice never leaves
     * two timers posting.
     */
    public void start() {
        handler.removeCallbacks(updateTimeRunnable);
        isStarted = true;
        updateTimeRunnable.run();
    }

    /**
     * Keeps the last time shown. Safe to call when the timer was never started.
     */
    public void stop() {
        handler.removeCallbacks(updateTimeRunnable);
        isStarted = false;
    }

    // 每秒刷新一次已上课时长
    private Runnable updateTimeRunnable = () -> {
        setText(format(time));
        ++time;
        handler.postDelayed(this.updateTimeRunnable, 1000);
    };

    /**
     * 125 gives "02:05", 3725 gives "01:02:05".
     */
    private static String format(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
