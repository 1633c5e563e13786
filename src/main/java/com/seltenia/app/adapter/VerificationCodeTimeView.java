package com.seltenia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltenia.app.R;

/**
 * 获取验证码按钮：发送成功后倒计时，期间不可点击，显示剩余秒数；倒计时结束后恢复可点，提示重新获取。
 */
public class VerificationCodeTimeView extends AppCompatTextView {

    // 剩余时间,单位秒
    private long time = 0;

    private Handler handler = new Handler();

    public VerificationCodeTimeView(Context context) {
        this(context, null);
    }

    public VerificationCodeTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeTimeView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setGravity(Gravity.CENTER);
        // A text set in the layout is kept.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.ui_get_verification_code);
        }
    }

    /**
     * Takes seconds. With 60 the text runs "60s" down to "1s", one step a second, and then the
     * view is clickable again. A new start replaces a running countdown.
     */
    public void start(long seconds) {
        handler.removeCallbacks(updateTimeRunnable);
        this.time = seconds;
        setEnabled(false);
        updateTimeRunnable.run();
    }

    private Runnable updateTimeRunnable = () -> {
        if (time <= 0) {
            setEnabled(true);
            setText(R.string.ui_get_verification_code_again);
            return;
        }
        setText(getResources().getString(R.string.ui_verification_code_countdown, time));
        --time;
        handler.postDelayed(this.updateTimeRunnable, 1000);
    };
}
