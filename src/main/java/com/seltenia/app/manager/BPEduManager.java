/*
 * Keeps one lazily built education manager per process and creates classrooms from it. getManager
 * builds the manager from the cached logged-in student on first use and returns the stored
 * instance afterwards. buildEduRoom goes through getManager and posts its outcome to the main
 * thread. release tears the instance down so the next getManager starts over.
 */
package com.seltenia.app.manager;

import android.app.Activity;

import com.seltenia.app.EduApplication;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_Constant;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.util.EXThreadUtil;

import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.EduManager;
import io.agora.education.api.manager.EduManagerOptions;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.RoomCreateOptions;

/**
 * 负责创建EduManager管理类
 */
public enum BPEduManager {

    INSTANCE;

    /**
     * Null until an init succeeds and again after release; buildEduRoom reads this field, not its
     * callback argument.
     */
    private EduManager eduManager;

    public void getManager(final EduCallback<EduManager> callback) {
        try {
            if (eduManager == null) {

                final StudentLoginResponseVo.StudentLoginVo studentLoginVo = BPUserCacheInst.INSTANCE.getLoginStudent();
                // Without a cached login there is no identity to init with, so the caller gets the
                // default error code and a log-in-again message instead of a manager.
                if(studentLoginVo == null){
                    callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(),"请重新登录");
                    return;
                }
                // The nickname is used when present and the name is the fallback; a null id makes
                // the next line throw, which the catch below reports.
                String userUuid = studentLoginVo.getNickName() == null ? studentLoginVo.getName() : studentLoginVo.getNickName();
                String userToken = studentLoginVo.getId().toString();
                String customerId = EduApplication.getCustomerId();
                String customerCer = EduApplication.getCustomerCer();

                String logDir = EduApplication.instance.getCacheDir().getAbsolutePath();
                EduManagerOptions options = new EduManagerOptions(EduApplication.instance, EduApplication.getAppId(),userToken, userUuid);
                options.setCustomerId(customerId);
                options.setCustomerCertificate(customerCer);
                options.setLogFileDir(logDir);
                options.setTag(999);
                EduManager.init(options, new EduCallback<EduManager>() {
                    @Override
                    public void onSuccess(EduManager res) {
                        eduManager = res;
                        // Each tracked BaseClassActivity is passed to setEduManagerEventListener,
                        // in the activity manager's order, before the caller hears of success.
                        for(Activity activity : BPActivityMngInst.INSTANCE.getActivities()){
                            if(activity instanceof BaseClassActivity){
                                BaseClassActivity classRoomActivity = (BaseClassActivity)activity;
                                eduManager.setEduManagerEventListener(classRoomActivity);
                            }
                        }

                        callback.onSuccess(eduManager);
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        callback.onFailure(code, reason);
                    }
                });

            } else {
                callback.onSuccess(eduManager);
            }
        } catch (final Exception e) {
            // Only exceptions thrown synchronously in this method land here; they are reported and
            // become a failure carrying the exception message.
            BPCrashReportUtil.postCatchedException(e);
            callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), e.getMessage());
        }
    }

    public void buildEduRoom(final RoomCreateOptions options, final EduCallback<EduRoom> callback) {
        // A missing app configuration fails at once on the calling thread, without requesting a
        // manager.
        if(EduApplication.instance.getAppConfig() == null){
            callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(),"app配置为空");
            return;
        }
        getManager(new EduCallback<EduManager>() {
            @Override
            public void onSuccess(final EduManager res) {
                // Both outcomes are posted to the main thread, whatever thread init calls back on.
                EXThreadUtil.main(new Runnable() {
                    public void run() {
                        callback.onSuccess(eduManager.createClassroom(options));
                    }
                });
            }

            @Override
            public void onFailure(int code, final String reason) {
                EXThreadUtil.main(new Runnable() {
                    public void run() {
                        // The code from getManager is replaced by the default code, so only the
                        // reason survives.
                        callback.onFailure(SX_A_Constant.BPErrorCode.DEFALUT_9999.getCode(), reason);
                    }
                });
            }
        });
    }

    public void release() {
        // The listener is detached before release, and nulling the field makes a later getManager
        // build a new manager from the current login; with no manager this does nothing.
        if (eduManager != null) {
            eduManager.setEduManagerEventListener(null);
            eduManager.release();
            eduManager = null;
        }
    }

}
