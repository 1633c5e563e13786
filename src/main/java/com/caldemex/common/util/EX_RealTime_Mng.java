/*
 * Keeps an NTP-corrected clock through SL_TrueTimeRx and converts its readings to GMT+8 wall-clock
 * time. refreshTime clears the library's cache and starts an asynchronous fetch from an NTP
 * server, and its results are only logged. The getters read SL_TrueTimeRx.now() once the library
 * reports itself initialized. getCurrentTime and getCurrentDate fall back to the device clock
 * until then, while the WithNtp variants return 0 or null instead. Instances come from a lazily
 * created singleton, although the constructor is also public.
 */
package com.caldemex.common.util;

import android.content.Context;

import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.sntp_lib.SL_TrueTimeRx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;

public class EX_RealTime_Mng {
    /**
     * Set once in the constructor; refreshTime and its callbacks log through it.
     */
    private final Logger logger;

    /**
     * 阿里云ntp服务
     */
    // ntp.aliyun.com
        private final String NTP_SERVICE                = "ntp.aliyun.com";
    // 10s
    private final int    NTP_TIMEOUT_ONCE           = 10 * 1000;
    /**
     * Retry count handed to the library together with the 10 000 ms per-connection timeout above.
     */
    private final int    NTP_REPEATE_TIMES          = 50;


    /**
     * singleton
     */
    private static volatile EX_RealTime_Mng instance = null;

    /**
     * default constructor
     */
    public EX_RealTime_Mng() {
        logger = EX_SLF_LogUtil.getDefault4JLogger();
    }

    /**
     * 单例模式获取对象
     *
     * @return
     */
    public static EX_RealTime_Mng getInstance() {

        // Double-checked locking: because instance is volatile, other threads never see a partly
        // built object. The inner check stops two threads that both passed the outer check from
        // creating two instances.
        if (instance == null) {

            synchronized (EX_RealTime_Mng.class) {

                if (instance == null) {

                    instance = new EX_RealTime_Mng();
                }
            }
        }
        return instance;
    }

    /**
     * A null context returns without refreshing. The context backs the library's SharedPreferences
     * cache.
     */
    public void refreshTime(Context activity) {

        if (activity == null) {
            return;
        }

        logger.info("NTP time clear cached info");
        // Previously cached NTP info is cleared before the new request is built.
        SL_TrueTimeRx.clearCachedInfo();

        logger.info("NTP time update ready ");

        // The request runs on the io scheduler and the callbacks run on the main thread, so this
        // method returns before any result arrives.
        DisposableSingleObserver<Date> observer =
                SL_TrueTimeRx.build()
                        .withConnectionTimeout(NTP_TIMEOUT_ONCE)
                        .withRetryCount(NTP_REPEATE_TIMES)
                        .withSharedPreferencesCache(activity)
                        .refreshRx(NTP_SERVICE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Date>() {
                            @Override
                            public void onSuccess(Date date) {
                                logger.info("NTP time update onSuccess with system timezone: {}" +
                                                (date == null ? null :
                                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                                                                Locale.CHINA).format(
                                                                date)));

                                // date is replaced with getCurrentDate(), so the second log line
                                // shows the GMT+8-shifted value read back through the getter, not
                                // the raw server result.
                                date =
                                        getCurrentDate();

                                logger.info("NTP time update onSuccess with system GMT+08:00: {}" +
                                                (date == null ? null :
                                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                                                                Locale.CHINA).format(
                                                                date)));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is only logged; the getters keep using whatever the
                                // library holds, or the device clock.
                                logger.info("NTP time update onError: {}" + e.toString());
                            }
                        });
    }


    /**
     * The epoch millis are shifted by the GMT+8 offset minus the device zone's offset, so
     * formatting the result in the device zone shows GMT+8 wall-clock time. On a UTC device, 28
     * 800 000 − 0 adds 28 800 000 ms; on a GMT+8 device, 0 is added. The value is therefore not a
     * true epoch instant.
     */
    public   long getCurrentTime() {

        if (!SL_TrueTimeRx.isInitialized()) {
            return System.currentTimeMillis() + (TimeZone.getTimeZone("GMT+08:00")
                    .getOffset(System.currentTimeMillis()) - TimeZone.getDefault()
                    .getOffset(System.currentTimeMillis()));
        } else {
            // now() is called up to three times, and the value returned comes from the last call,
            // after the checks on the earlier reads. A null or non-positive reading falls back to
            // the device clock.
            if (SL_TrueTimeRx.now() != null && SL_TrueTimeRx.now()
                    .getTime() > 0) {
                long time = SL_TrueTimeRx.now()
                        .getTime();
                return time + (TimeZone.getTimeZone("GMT+08:00")
                        .getOffset(time) - TimeZone.getDefault()
                        .getOffset(time));
            } else {
                return System.currentTimeMillis() + (TimeZone.getTimeZone("GMT+08:00")
                        .getOffset(System.currentTimeMillis()) - TimeZone.getDefault()
                        .getOffset(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Makes the same three-way choice and applies the same GMT+8 shift as getCurrentTime, wrapped
     * in a Date.
     */
    public   Date getCurrentDate() {

        if (!SL_TrueTimeRx.isInitialized()) {
            return new Date(
                    System.currentTimeMillis() + (TimeZone.getTimeZone("GMT+08:00")
                            .getOffset(System.currentTimeMillis()) - TimeZone.getDefault()
                            .getOffset(System.currentTimeMillis())));
        } else {
            if (SL_TrueTimeRx.now() != null && SL_TrueTimeRx.now()
                    .getTime() > 0) {
                long time = SL_TrueTimeRx.now()
                        .getTime();
                return new Date(
                        time + (TimeZone.getTimeZone("GMT+08:00")
                                .getOffset(time) - TimeZone.getDefault()
                                .getOffset(time)));
            } else {
                return new Date(
                        System.currentTimeMillis() + (TimeZone.getTimeZone("GMT+08:00")
                                .getOffset(System.currentTimeMillis()) - TimeZone.getDefault()
                                .getOffset(System.currentTimeMillis())));
            }
        }
    }



    /**
     * Uses NTP time only: it returns 0 when the library is not initialized or now() is null or
     * non-positive, with no device-clock fallback, so callers must treat 0 as no time. Passing
     * false returns the raw NTP epoch millis without the GMT+8 shift.
     */
    public   long getCurrentTimeWithNtp(boolean use8ForTimeZone) {

        if (SL_TrueTimeRx.isInitialized() && SL_TrueTimeRx.now() != null && SL_TrueTimeRx.now()
                .getTime() > 0) {

            long time = SL_TrueTimeRx.now()
                    .getTime();
            if (use8ForTimeZone) {
                return time + (TimeZone.getTimeZone("GMT+08:00")
                        .getOffset(time) - TimeZone.getDefault()
                        .getOffset(time));
            } else {
                return time;
            }
        } else {
            return 0;
        }
    }

    /**
     * Follows the same rules as getCurrentTimeWithNtp, but returns null instead of 0.
     */
    public   Date getCurrentDateWithNtp(boolean use8ForTimeZone) {

        if (SL_TrueTimeRx.isInitialized() && SL_TrueTimeRx.now() != null && SL_TrueTimeRx.now()
                .getTime() > 0) {

            long time = SL_TrueTimeRx.now()
                    .getTime();
            if (use8ForTimeZone) {
                return new Date(
                        time + (TimeZone.getTimeZone("GMT+08:00")
                                .getOffset(time) - TimeZone.getDefault()
                                .getOffset(time)));
            } else {
                return new Date(time);
            }

        } else {
            return null;
        }
    }

    /*********************
     * true time status
     *********************/

    public boolean isRightTime() {
        // Reports only whether the library is initialized; getCurrentTimeWithNtp can still return
        // 0 if now() is null or non-positive.
        return SL_TrueTimeRx.isInitialized();
    }


}
