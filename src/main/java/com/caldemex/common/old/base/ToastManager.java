/*
 * Shows short toasts near the top of the screen, from string resources or plain text, and does
 * nothing while EXContext has no app context. The resource overloads resolve the text and delegate
 * to showShort(String), which builds and shows the toast inside a Runnable given to
 * EXThreadUtil.main, logging any exception instead of throwing it. On API 25 only, the toast's
 * internal handler is wrapped by reflection before it is shown.
 */
package com.caldemex.common.old.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.caldemex.common.common.EXContext;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXThreadUtil;

import java.lang.reflect.Field;

import org.slf4j.Logger;

public class ToastManager {

    private static final Logger logger = EX_SLF_LogUtil.getAppLooger();
    private static final String TAG = ToastManager.class.getSimpleName();


    public static void showShort(int string) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        showShort(context.getString(string));
    }

    /**
     * args fill the format specifiers of the resource string: "%1$d items" with 3 gives "3 items".
     */
    public static void showShort(int string, Object... args) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        showShort(context.getString(string, args));
    }

    public static void showShort(String string) {
        // The context is fetched again on each call, not cached, so a context that EXContext
        // receives later is picked up.
        Context context = getContext();
        if (null == context) {
            return;
        }

        EXThreadUtil.main(() -> {
            try {
                Toast toast;
                toast = Toast.makeText(context, string, 300);
                // Pins the toast to the top edge, shifted 10 pixels down.
                toast.setGravity(Gravity.TOP, 0, 10);
                // Only on N_MR1 (API 25) is the handler wrapped; other versions show the toast
                // unchanged.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    hookToast(toast);
                }
                toast.show();
            } catch (Exception e) {
                logger.info("{} showShort Exception:{}", TAG, e.getMessage());
            }
        });
    }

    // EXContext throws until it is given the app's context; here that means no context.
    private static Context getContext() {
        try {
            return EXContext.getInstance().getContext();
        } catch (NullPointerException e) {
            return null;
        }
    }

    // wraps the toast's internal handler so exceptions thrown while showing it are caught
    private static void hookToast(Toast toast) {
        // Reads the private fields mTN and then mHandler; if either is absent, the exception is
        // logged and the toast is shown with its handler left as it was.
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new ToastNewHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            logger.info("{} hookToast Exception:{} ", TAG, e.getMessage());
        }
    }

    /**
     * Forwards handleMessage to the wrapped handler inside a try/catch; only Exception is caught,
     * so an Error still propagates.
     */
    private static class ToastNewHandler extends Handler {
        private Handler impl;

        public ToastNewHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                logger.info("{} ToastNewHandler Exception:{} ", TAG, e.getMessage());
            }
        }
    }
}
