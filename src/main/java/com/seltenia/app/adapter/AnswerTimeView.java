/*
 * Shows a seconds countdown for an answer round. start resets the elapsed count and runs a
 * runnable that shows endTime minus elapsed, then reposts itself every second on the view's
 * Handler. When the elapsed count passes endTime, the countdown stops and the exercise layout in
 * the hosting activity is hidden, along with its background if that exists. The view's context
 * must be a BreakoutClassActivity, or the cast at the end throws.
 */
package com.seltenia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.seltenia.app.R;
import com.seltenia.app.activity.BreakoutClassActivity;

/**
 * 上课倒计时
 */
public class AnswerTimeView extends AppCompatTextView {


    // 已计时的时间,单位秒
    private long time=0;
    // 倒计时结束时间,单位秒
    private long endTime=10;

    public AnswerTimeView(Context context) {
        this(context, null);
    }

    public AnswerTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerTimeView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setGravity(Gravity.CENTER);
        setText(R.string.time_default);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    public long getTime() {
        return time;
    }

    /**
     * Takes milliseconds and stores whole seconds: 2500 ms becomes 2, and getTime then returns 2.
     */
    public void setTime(long time) {
        this.time = time/1000;
    }

    private Handler handler = new Handler();
    private boolean isStarted = false;

    public boolean isStarted() {
        return isStarted;
    }


    public void start(long endTime) {
        this.time = 0;
        this.endTime = endTime;
        // Cancelling pending ticks before restarting keeps two chains from running at once.
        handler.removeCallbacks(updateTimeRunnable);
        isStarted = true;
        updateTimeRunnable.run();
    }




    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(updateTimeRunnable);
        }
        isStarted = false;
    }


    // 每秒刷新剩余时间,到时后隐藏答题区域
    private Runnable updateTimeRunnable = () -> {
        // With endTime 10, the first tick shows "10s" and time becomes 1. The tick that shows "0s"
        // brings time to 11.
        setText((endTime-time) + "s");
        ++time;
        // The next tick is posted before the check, so that stop can remove it on the final tick.
        handler.postDelayed(this.updateTimeRunnable, 1000);
         if (time==endTime+1){
            stop();
            // The background view is optional; only it is checked for null.
            BreakoutClassActivity breakoutClassActivity=(BreakoutClassActivity)getContext();
            breakoutClassActivity.findViewById(R.id.exercise_problems_layout).setVisibility(INVISIBLE);
             View viewById = breakoutClassActivity.findViewById(R.id.exercise_problems_layout_bg);
             if (viewById!=null){
                 viewById.setVisibility(INVISIBLE);
             }
        }
    };


}
