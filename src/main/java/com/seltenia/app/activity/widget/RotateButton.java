package com.seltenia.app.activity.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.caldemex.common.util.EXThreadUtil;

/**
 * 举手、发言按钮。等待老师回应或连麦期间 start() 让按钮持续转动，stop() 停下并回正。
 */
public class RotateButton extends AppCompatTextView {

    // 转一圈的时间,单位毫秒
    private static final long ROUND_TIME = 1500L;

    private ObjectAnimator rotateAnimator;

    public RotateButton(Context context) {
        this(context, null);
    }

    public RotateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * Callers also run this from room callbacks, so off the main thread it is posted there.
     * Starting a button that already turns keeps the running animation.
     */
    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            EXThreadUtil.main(this::start);
            return;
        }
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            rotateAnimator.setDuration(ROUND_TIME);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    /**
     * Safe to call when the button was never started.
     */
    public void stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            EXThreadUtil.main(this::stop);
            return;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        setRotation(0f);
    }
}
