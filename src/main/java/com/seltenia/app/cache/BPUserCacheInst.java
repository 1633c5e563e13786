/*
 * Enum singleton that stores login data in a preferences store named after the class: credentials,
 * the remember flag, the auth token, the expiration time, and the logged-in student and student
 * list as JSON. isLogin works out the session state from the token, the student, the list and the
 * expiration time. logout clears the token and the student and drops the auth header from the
 * shared RetrofitManager.
 */
package com.seltenia.app.cache;

import android.text.TextUtils;

import com.seltenia.app.EduApplication;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.BPJsonUtil;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXPreferencesUtil;

/**
 * 用户缓存
 */
public enum BPUserCacheInst {
    INSTANCE;
    private final static String KEY_authToken = "authToken";
    private final static String KEY_isLogin = "isLogin";
    private final static String KEY_expirationTime = "expirationTime";
    private final static String KEY_loginName = "loginName";
    private final static String KEY_loginPassword = "loginPassword";
    private final static String KEY_rememberPassword = "rememberPassword";
    private EXPreferencesUtil preferencesUtil;
    private final static String KEY_loginStudent = "loginStudent";
    private final static String KEY_studentList = "studentList";


    BPUserCacheInst() {
        preferencesUtil = new EXPreferencesUtil(EduApplication.instance, getClass().getSimpleName());
    }

    public String getLoginName() {
        return preferencesUtil.getString(KEY_loginName,"");
    }

    /**
     * The value passed here is stored under the login name key.
     */
    public void setLoginName(String loginPhone) {
        preferencesUtil.putString(KEY_loginName, loginPhone);
    }

    public String getLoginPassword() {
        return preferencesUtil.getString(KEY_loginPassword,"");
    }

    public void setLoginPassword(String loginPassword) {
        preferencesUtil.putString(KEY_loginPassword, loginPassword);
    }

    public boolean isRememberPassword() {
        return preferencesUtil.getBoolean(KEY_rememberPassword, false);
    }

    public void setRememberPassword(boolean rememberPassword) {
        preferencesUtil.putBoolean(KEY_rememberPassword, rememberPassword);
    }

    public Long getExpirationTime() {
        // Defaults to -1 when nothing has been stored, which isLogin treats as already expired.
        return preferencesUtil.getLong(KEY_expirationTime,-1);
    }

    public void setExpirationTime(Long expirationTime) {
        preferencesUtil.putLong(KEY_expirationTime, expirationTime);
    }

    public void setLogin(boolean isLogin){
        preferencesUtil.putBoolean(KEY_isLogin, isLogin);
    }

    private boolean isMyLogin(){
        return preferencesUtil.getBoolean(KEY_isLogin, false);
    }

    public String getAuthToken() {
        return preferencesUtil.getString(KEY_authToken,"");
    }

    public void setAuthToken(String authToken) {
        preferencesUtil.putString(KEY_authToken, authToken);
    }

    public StudentLoginResponseVo.StudentLoginVo getLoginStudent(){
        String studentEntity = preferencesUtil.getString(KEY_loginStudent,"");
        // An empty string, as written by logout, also yields null.
        if(TextUtils.isEmpty(studentEntity))return null;

        StudentLoginResponseVo.StudentLoginVo entity = BPJsonUtil.fromJson(studentEntity, StudentLoginResponseVo.StudentLoginVo.class);

        return entity;
    }

    public void setLoginStudent(StudentLoginResponseVo.StudentLoginVo loginStudent){
        preferencesUtil.putString(KEY_loginStudent, BPJsonUtil.toJSON(loginStudent));
    }

    public StudentLoginResponseVo getStudentList(){
        String studentEntity = preferencesUtil.getString(KEY_studentList,"");
        if(TextUtils.isEmpty(studentEntity))return null;

        StudentLoginResponseVo entity = BPJsonUtil.fromJson(studentEntity, StudentLoginResponseVo.class);

        return entity;
    }


    public void setStudentList(StudentLoginResponseVo studentList){
        preferencesUtil.putString(KEY_studentList, BPJsonUtil.toJSON(studentList));
    }

    /**
     * Leaves the credentials, remember flag, student list and expiration time in place. Clearing
     * the token and student alone is enough to make isLogin return false.
     */
    public void logout(){
        preferencesUtil.putString(KEY_authToken, "");
        preferencesUtil.putString(KEY_loginStudent, "");
        setLogin(false);
        // Removes the authToken header from the shared RetrofitManager, so later requests are sent
        // without it.
        RetrofitManager.instance().removeHeader("authToken");
    }

    /**
     * The checks run in order and stop at the first missing piece: token, student, student list,
     * then expiration.
     */
    public boolean isLogin(){
        String authToken = getAuthToken();
        if(TextUtils.isEmpty(authToken))
            return false;

        StudentLoginResponseVo.StudentLoginVo loginStudent = getLoginStudent();
        if(loginStudent == null)
            return false;

        StudentLoginResponseVo studentList = getStudentList();
        if(studentList == null)
            return false;

        Long expirationTime = getExpirationTime();
        // Example: expiration 5000 with the current time 4999 gives 1 and passes; equal values
        // give 0 and count as logged out.
        if(expirationTime - System.currentTimeMillis() <= 0){
            return false;
        }

        return true;    }
}
