package com.seltenia.app.constant;

import android.content.res.Resources;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.cache.BPAppCacheInst;
import com.caldemex.common.old.base.network.RetrofitManager;

/**
 * The app's fixed settings (res/values/config.xml): server addresses per environment and the
 * keys of the services it uses. On first use it sends the classroom cloud's fixed address to the
 * configured server.
 */
public enum SX_A_FixedConfig {
    instance;

    public static final String AGORA_API_URL = "https://api.agora.io";

    /**
     * The default head image (Base64 PNG), also stored for students who have none.
     */
    public final String BASE_MINIO64_DEFUALT_HEADER = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYsGQdSYhhVMOohuGrAQAgTuIQC0gB3QAAAABJRU5ErkJggg==";
    public final String EMPTY_HEAD = BASE_MINIO64_DEFUALT_HEADER;

    SX_A_FixedConfig() {
        RetrofitManager.instance().redirect(AGORA_API_URL, res().getString(R.string.config_classroom_url));
    }

    private static Resources res() {
        return EduApplication.instance.getResources();
    }

    /**
     * The app server of the chosen environment (test, pre or production).
     */
    public String getHlpUrl() {
        if (BPAppCacheInst.INSTANCE.isTest()) {
            return res().getString(R.string.config_hlp_url_test);
        }
        if (BPAppCacheInst.INSTANCE.isPre()) {
            return res().getString(R.string.config_hlp_url_pre);
        }
        return res().getString(R.string.config_hlp_url_pro);
    }

    public String getAgoraAppId() {
        return res().getString(R.string.config_agora_app_id);
    }

    public String getAgoraCustomerId() {
        return res().getString(R.string.config_agora_customer_id);
    }

    public String getAgoraCustomerCer() {
        return res().getString(R.string.config_agora_customer_cer);
    }

    public String getBuglyId() {
        return res().getString(R.string.config_bugly_id);
    }

    public boolean isUseUm() {
        return res().getBoolean(R.bool.config_use_um);
    }

    public String getUmAppkey() {
        return res().getString(R.string.config_um_appkey);
    }

    public String getUmSecretkey() {
        return res().getString(R.string.config_um_secretkey);
    }
}
