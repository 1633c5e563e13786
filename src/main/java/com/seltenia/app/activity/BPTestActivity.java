/*
 * Debug screen that switches the app between test, pre-production and production environments and
 * shows which one is active. Each of test, pre and pro stores the choice in BPAppCacheInst, calls
 * EduApplication.initSwConfig, shows a toast and refreshes the label through resetTime. Their
 * public (View) signature fits an android:onClick handler declared in a layout.
 */
package com.seltenia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.cache.BPAppCacheInst;
import com.caldemex.common.view.EXToast;

public class BPTestActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    protected ImageView iv_back;

    @BindView(R.id.bp_build_time_tv)
    protected TextView bp_build_time_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_test);
        ButterKnife.bind(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resetTime();
    }

    /**
     * Checks the three flags in the order test, pre-production, production and shows a fixed
     * build-time text labelled with the first one that is set; if none is set, the label keeps its
     * previous text.
     */
    private void resetTime() {
        if (BPAppCacheInst.INSTANCE.isTest()) {
            bp_build_time_tv.setText("测试2021-07-02 12:31:42");
        } else if (BPAppCacheInst.INSTANCE.isPre()) {
            bp_build_time_tv.setText("预生产2021-07-02 12:31:42");
        } else if (BPAppCacheInst.INSTANCE.isProduct()) {
            bp_build_time_tv.setText("生产2021-07-02 12:31:42");
        }
    }

    public void test(View view) {
        BPAppCacheInst.INSTANCE.setTest();
        // Reinitialises the app configuration only after the new environment has been stored.
        EduApplication.instance.initSwConfig();
        EXToast.makeText("成功，测试");
        resetTime();
    }

    public void pre(View view) {
        BPAppCacheInst.INSTANCE.setPre();
        EduApplication.instance.initSwConfig();
        EXToast.makeText("成功，预生产");
        resetTime();
    }

    public void pro(View view) {
        BPAppCacheInst.INSTANCE.setProduct();
        EduApplication.instance.initSwConfig();
        EXToast.makeText("成功，生产");
        resetTime();
    }
}
