/*
 * Enum singleton that stores course data as JSON strings in a preferences store named after the
 * class: the class list, the trial class list and the login class. It also keeps an in-memory
 * timing log. initTestClass starts a clock, each addTestClassAction records the milliseconds since
 * the previous mark under a name, and clearTestClass discards the log and the clock.
 */
package com.seltenia.app.cache;

import android.text.TextUtils;

import com.seltenia.app.EduApplication;
import com.seltenia.app.service.bean.response.CourseDetail;
import com.seltenia.app.service.bean.response.QueryTrialClassListResponseVo;
import com.seltenia.app.util.BPJsonUtil;
import com.caldemex.common.util.EXPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BPCourseCacheInst {
    INSTANCE;

    private final static String KEY_myClasses = "myClasses";
    private final static String KEY_myTrailClasses = "myTrailClasses";
    private final static String KEY_loginClass = "loginClass";

    private EXPreferencesUtil preferencesUtil;

    /**
     * Static and shared by every caller; null means no reference time has been set yet.
     */
    private static Long time =  null;
    public Map<String,Object> testClassMap = null;

    public void initTestClass(){
        time =  System.currentTimeMillis();
        testClassMap = new HashMap<String,Object>();
    }

    /**
     * Example: initTestClass at 1000 ms, then addTestClassAction("join") at 1350 ms stores
     * join=350 and moves the mark to 1350. Without initTestClass the first entry records about 0.
     * A repeated name overwrites its earlier value.
     */
    public void addTestClassAction(String name){
        if(testClassMap == null){
            testClassMap = new HashMap<String,Object>();
        }
        if(time == null){
            time = System.currentTimeMillis();
        }
        // The elapsed long is autoboxed, so the map values are Long objects.
        testClassMap.put(name, (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
    }

    public void clearTestClass(){
        time =  null;
        testClassMap = null;
    }

    BPCourseCacheInst() {
        preferencesUtil = new EXPreferencesUtil(EduApplication.instance, getClass().getSimpleName());
    }

    public List<CourseDetail> getMyClasses() {
        String myClasses = preferencesUtil.getString(KEY_myClasses, "");
        // Returns null, not an empty list, when nothing has been stored.
        if (TextUtils.isEmpty(myClasses)) return null;

        return BPJsonUtil.toList(myClasses, CourseDetail.class);
    }

    public void setMyClasses(ArrayList<CourseDetail> myClasses) {
        preferencesUtil.putString(KEY_myClasses, BPJsonUtil.toJSON(myClasses));
    }

    public ArrayList<QueryTrialClassListResponseVo.Course> getMyTrailClasses() {
        String myTrailClasses = preferencesUtil.getString(KEY_myTrailClasses, "");
        // Likewise, null means no trial classes were ever cached.
        if (TextUtils.isEmpty(myTrailClasses)) return null;

        return BPJsonUtil.toList(myTrailClasses, QueryTrialClassListResponseVo.Course.class);
    }

    public void setMyTrailClasses(List<QueryTrialClassListResponseVo.Course> myTrailClasses) {
        preferencesUtil.putString(KEY_myTrailClasses, BPJsonUtil.toJSON(myTrailClasses));
    }

    public CourseDetail getLoginClass() {
        String loginClass = preferencesUtil.getString(KEY_loginClass, "");
        // A missing login class yields null, so callers must check before use.
        if (TextUtils.isEmpty(loginClass)) return null;

        return BPJsonUtil.fromJson(loginClass, CourseDetail.class);
    }

    public void setLoginClass(CourseDetail loginClass) {
        preferencesUtil.putString(KEY_loginClass, BPJsonUtil.toJSON(loginClass));
    }
}
