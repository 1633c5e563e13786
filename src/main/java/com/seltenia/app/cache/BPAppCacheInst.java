/*
 * Enum singleton that keeps app-wide settings in a preferences store named after the class. The
 * settings are the agreement flag, an sp flag, a uuid and the chosen server environment. The
 * environment checks defer to EduApplication.isPro(): a production build always reports
 * production. Otherwise the stored value is compared without regard to case, and anything other
 * than test or pre counts as production.
 */
package com.seltenia.app.cache;

import android.text.TextUtils;

import com.seltenia.app.EduApplication;
import com.caldemex.common.util.EXPreferencesUtil;

/***
 * App 属性缓存
 */
public enum  BPAppCacheInst {
    INSTANCE;
    private final static String KEY_agreement_policy = "agreement_policy";
    private final static String KEY_sp = "sp";
    private EXPreferencesUtil preferencesUtil;

    private final static String KEY_uuid = "uuid";
    private final static String KEY_server_type = "server_type";
    /**
     * These strings are what setTest, setPre and setProduct store under KEY_server_type.
     */
    public final static String VALUT_server_type_test = "test";
    public final static String VALUT_server_type_pre = "pre";
    public final static String VALUT_server_type_pro = "pro";
    /**
     * Kept in memory only and separate from the persisted KEY_server_type; none of the is-checks
     * read it.
     */
    private String server_type;

    BPAppCacheInst() {
        // Runs on first access to INSTANCE, so EduApplication.instance must already be set by
        // then.
        preferencesUtil = new EXPreferencesUtil(EduApplication.instance, getClass().getSimpleName());
    }

    public boolean isAgreementPolicy() {
        return preferencesUtil.getBoolean(KEY_agreement_policy,false);
    }

    public void setAgreementPolicy(boolean agreementPolicy) {
        preferencesUtil.putBoolean(KEY_agreement_policy, agreementPolicy);
    }

    public boolean isSp() {
        return preferencesUtil.getBoolean(KEY_sp,false);
    }

    public void setSp(boolean sp) {
        preferencesUtil.putBoolean(KEY_sp, sp);
    }

    public String getUuid() {
        return preferencesUtil.getString(KEY_uuid,"");
    }

    public void setUuid(String uuid) {
        preferencesUtil.putString(KEY_uuid, uuid);
    }

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public boolean isTest(){
        // In a production build the stored choice is ignored.
        if(EduApplication.instance.isPro())return false;
        String sever_type =  preferencesUtil.getString(KEY_server_type,"");
        if(TextUtils.isEmpty(sever_type)) return false;
        if(sever_type.equalsIgnoreCase(VALUT_server_type_test)){
            return true;
        }

        return false;
    }

    public boolean isPre(){
        if(EduApplication.instance.isPro())return false;
        String sever_type =  preferencesUtil.getString(KEY_server_type,"");
        if(TextUtils.isEmpty(sever_type)) return false;
        if(sever_type.equalsIgnoreCase(VALUT_server_type_pre)){
            return true;
        }

        return false;
    }

    /**
     * Example: a stored "PRE" makes isPre true (case is ignored), so this returns false; an empty,
     * "pro" or unknown value returns true.
     */
    public boolean isProduct(){
        if(EduApplication.instance.isPro()) return true;
        if(isTest())return false;
        return !isPre();
    }

    public void setTest(){
        preferencesUtil.putString(KEY_server_type,VALUT_server_type_test);
    }

    public void setPre(){
        preferencesUtil.putString(KEY_server_type,VALUT_server_type_pre);
    }

    /**
     * Writing "pro" makes both isTest and isPre false, which makes isProduct true.
     */
    public void setProduct(){
        preferencesUtil.putString(KEY_server_type,VALUT_server_type_pro);
    }

}
