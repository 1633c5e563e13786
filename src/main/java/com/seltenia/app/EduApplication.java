/*
 * Application entry point that sets up process-wide services once, in a fixed order, before any
 * activity runs. onCreate publishes the static instance, installs the crash handler, initialises
 * Umeng, Bugly and the common-library exception reporter, and loads the credentials from the fixed
 * config. It then adds an Authorization header to the shared Retrofit manager and registers
 * lifecycle callbacks that keep the activity manager's list in step with live activities. The
 * static getters and setters share one lazily created AppConfigRes reached through the static
 * instance.
 */
package com.seltenia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.seltenia.app.adapter.CrashHandler;
import com.seltenia.app.cache.BPAppCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.manager.BPActivityMngInst;
import com.seltenia.app.service.bean.response.AppConfigRes;
import com.seltenia.app.util.AppUtil;
import com.seltenia.app.util.BPCrashReportUtil;
import com.seltenia.app.util.GJPermissionHandlerInst;
import com.caldemex.common.common.EXContext;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.PreferenceManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXExceptionReportedInst;
import com.caldemex.common.util.EXLogUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityCrashReportUtilInst;

import io.agora.education.api.util.CryptoUtil;

import java.util.Map;

import kotlin.text.Charsets;

import org.slf4j.Logger;

public class EduApplication extends Application {
    /**
     * Runtime simple class name, used as the prefix of every log line in this class.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreate; every static accessor below dereferences it, so calling one before
     * onCreate throws a NullPointerException.
     */
    public static EduApplication instance;
    /**
     * Created by the first setter call, so the static getters return null until initSwConfig has
     * run.
     */
    private AppConfigRes appConfig;

    private Logger logger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because initSwConfig reaches the config through the static setters,
        // which use this field.
        instance = this;
        EXContext.getInstance().init(this);
        // Must be assigned before initUmeng, initBugly and initSwConfig, since all three log
        // through it.
        logger = EX_SLF_LogUtil.getAppLooger();

        // 设置unHandler, 全局拦截
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        //友盟系统
        initUmeng();

        //bugly
        initBugly();
        // Exceptions reported through the common library go to the same crash report utility that
        // the Bugly and Unity callbacks use.
        EXExceptionReportedInst.INSTANCE.init(new EXExceptionReportedInst.ExceptionReported() {
            @Override
            public void reported(Exception e) {
                BPCrashReportUtil.postCatchedException(e);
            }
        });

        // 其他工具初始化
        PreferenceManager.init(this);

        //初始化从云平台云,
        initSwConfig();

        EXContext.getInstance().init(EduApplication.this);

        FileDownloader.init(getApplicationContext());

        initGame();

        // Created activities are added to the activity manager and destroyed ones removed, so its
        // list tracks the activities that are still alive.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                try {
                    // A failure here is logged and reported but not rethrown, so an error in
                    // permission cleanup cannot break the activity's stop callback.
                    GJPermissionHandlerInst.INSTANCE.onStop(activity);
                } catch (Exception e) {
                    EXLogUtil.error(e);
                    BPCrashReportUtil.postCatchedException(e);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                BPActivityMngInst.INSTANCE.removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                BPActivityMngInst.INSTANCE.addActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }


    private void initGame() {
        // Errors raised from the Unity player go to the same crash reporter as the app's own
        // errors.
        UnityCrashReportUtilInst.INSTANCE.setErrorCallBack(new UnityCrashReportUtilInst.ErrorReportCallBack() {
            @Override
            public void error(Throwable e) {
                // unity 游戏上报异常
                BPCrashReportUtil.postCatchedException(e);
            }
        });
    }

    /**
     * 友盟系统
     */
    private void initUmeng() {
        logger.info(TAG + " initUmeng ");
        // When the fixed config turns Umeng off, none of the Umeng setup below runs, including
        // encryption and the page collection mode.
        if (!SX_A_FixedConfig.instance.isUseUm()) {
            return;
        }
        UMConfigure.setLogEnabled(isDebug());
        UMConfigure.init(getApplicationContext(),
                SX_A_FixedConfig.instance.getUmAppkey(),
                "XXXX",
                UMConfigure.DEVICE_TYPE_PHONE,
                SX_A_FixedConfig.instance.getUmSecretkey());

        // Encryption is on for normal use and off when the cache reports a test environment.
        UMConfigure.setEncryptEnabled(!BPAppCacheInst.INSTANCE.isTest());  //测试加密关闭掉方便查询

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }


    /**
     * bugly
     */
    private void initBugly() {
        logger.info(TAG + " initBugly ");
        String packageName = getPackageName();
        // The current process's name, compared below with the package name to pick the one process
        // that uploads reports.
        String processName = AppUtil.getProcessName(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppReportDelay(1000);
        // Only the main process uploads: a name equal to the package name gives true, a name with
        // a suffix such as ":push" gives false, and a null name counts as main. Bugly's debug flag
        // in the following init comes from isTest.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(this, SX_A_FixedConfig.instance.getBuglyId(), BPAppCacheInst.INSTANCE.isTest(), strategy);

        // Errors logged through the SLF log util are forwarded to the crash reporter together with
        // their message.
        EX_SLF_LogUtil.setErrorUploadCallback(new EX_SLF_LogUtil.ErrorUploadCallback() {
            @Override
            public void upload(Throwable throwable, String message) {
                BPCrashReportUtil.postCatchedException(throwable, message);
            }
        });

    }

    /**
     * isDebug and isPro are always opposites, both read from BuildConfig.DEBUG, which is false
     * here, so isDebug returns false and isPro returns true.
     */
    public final boolean isDebug() {
        if (BuildConfig.DEBUG) {
            return true;
        }
        return false;
    }

    public final boolean isPro(){
        if(BuildConfig.DEBUG){
            return false;
        }
        return true;
    }

    /**
     * 初始化从云平台云
     */
    public void initSwConfig() {
        // Copies the three credentials from the fixed config into appConfig and derives the shared
        // HTTP Authorization header from the customer id and certificate.
        logger.info(TAG + " initSwConfig ");
        String appId = SX_A_FixedConfig.instance.getAgoraAppId();
        String customerId = SX_A_FixedConfig.instance.getAgoraCustomerId();
        String customerCer = SX_A_FixedConfig.instance.getAgoraCustomerCer();
        setAppId(appId);
        setCustomerId(customerId);
        setCustomerCer(customerCer);

        // The credential is "id:cert". With id "abc" and cert "defghi" that gives "abc:defghi",
        // which is encoded as UTF-8 and then as Base64.
        String operation = customerId + ":" + customerCer;
        String base64 = Base64.encodeToString(operation.getBytes(Charsets.UTF_8), Base64.DEFAULT);
        // Base64.DEFAULT wraps output at 76 characters and appends a newline, so "abc:defghi"
        // becomes "YWJjOmRlZmdoaQ==\n". Removing the newlines leaves a single-line token for the
        // header.
        String auth = base64.replace("\n", "").trim();
        // The header is registered on the shared Retrofit manager, so later requests built through
        // it carry this value as produced by CryptoUtil.getAuth.
        RetrofitManager.instance().addHeader("Authorization", CryptoUtil.getAuth(auth));
    }

    public static String getAppId() {
        // Returns null until one of the setters has created the config.
        if (instance.appConfig == null) return null;
        return instance.appConfig.appId;
    }

    public static String getCustomerId() {
        if (instance.appConfig == null) return null;
        return instance.appConfig.customerId;
    }


    public static String getCustomerCer() {
        if (instance.appConfig == null) return null;
        return instance.appConfig.customerCer;
    }

    /**
     * Each setter creates the config if it is missing, so the three setters can run in any order
     * without losing fields.
     */
    public static void setAppId(String appId) {
        if (instance.appConfig == null) {
            instance.appConfig = new AppConfigRes();
        }
        instance.appConfig.appId = appId;
    }

    public static void setCustomerId(String customerId) {
        if (instance.appConfig == null) {
            instance.appConfig = new AppConfigRes();
        }
        instance.appConfig.customerId = customerId;
    }

    public static void setCustomerCer(String customerCer) {
        if (instance.appConfig == null) {
            instance.appConfig = new AppConfigRes();
        }
        instance.appConfig.customerCer = customerCer;
    }

    /**
     * This class never assigns multiLanguage, so the result is whatever the config object holds,
     * or null when no config exists.
     */
    public static Map<String, Map<Integer, String>> getMultiLanguage() {
        if (instance.appConfig == null) return null;
        return instance.appConfig.multiLanguage;
    }

    @Override
    public void onLowMemory() {
        logger.info(TAG + " onLowMemory ");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        logger.info(TAG + " onTrimMemory " + String.valueOf(level));
        super.onTrimMemory(level);
    }


    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        logger.info(TAG + " onTerminate ");
        super.onTerminate();
    }

    /**
     * Returns the same object the static accessors use, which is null before the first setter
     * call.
     */
    public AppConfigRes getAppConfig() {
        return appConfig;
    }
}
