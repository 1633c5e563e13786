/*
 * Adapts Retrofit callbacks for responses wrapped in a ResponseBody. On success it unwraps the
 * data field and passes it to an optional SuccessCallback. On failure it first shows a toast
 * through checkError, then calls the optional FailureCallback if one was given. For a
 * BusinessException, checkError looks up the error code in the application's multilingual maps,
 * and falls back to a formatted string resource when nothing is found.
 */
package com.seltenia.app.base;

import android.text.TextUtils;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.service.bean.ResponseBody;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.callback.ThrowableCallback;
import com.caldemex.common.old.base.network.BusinessException;
import com.caldemex.common.old.base.network.RetrofitManager;

import java.util.Locale;
import java.util.Map;

public class BaseCallback<T> extends RetrofitManager.Callback<ResponseBody<T>> {
    public BaseCallback(final BaseCallback.SuccessCallback<T> callback) {
        // Both constructors pass 0 to the base Callback and adapt the typed callbacks through an
        // anonymous ThrowableCallback.
        super(0, new ThrowableCallback<ResponseBody<T>>() {
            @Override
            public void onSuccess(ResponseBody<T> wrapper) {
                // A null success callback silently drops the data; wrapper.data is forwarded even
                // when it is null.
                if (callback != null) callback.onSuccess(wrapper.data);
            }

            @Override
            public void onFailure(Throwable e) {
                // With this constructor a failure only shows the toast; the caller is never told.
                checkError(e);
            }
        });
    }

    public BaseCallback(final SuccessCallback<T> success, final FailureCallback failure) {
        super(0, new ThrowableCallback<ResponseBody<T>>() {
            @Override
            public void onSuccess(ResponseBody<T> wrapper) {
                if (success != null) success.onSuccess(wrapper.data);
            }

            @Override
            public void onFailure(Throwable e) {
                // The toast is always shown before the caller's failure handler runs.
                checkError(e);
                if (failure != null) failure.onFailure(e);
            }
        });
    }

    /**
     * Chooses the toast text in priority order: localized text for the business code, then the
     * exception message, then the code formatted into request_error.
     */
    private static void checkError(Throwable e) {
        // 标准错误Toast
        String error = e.getMessage();

        if (e instanceof BusinessException) {
            int code = ((BusinessException) e).getCode();

            // 多语言处理
            Map<String, Map<Integer, String>> multilingualMaps = EduApplication.getMultiLanguage();
            if (multilingualMaps != null) {
                Locale local = Locale.getDefault();
                // Locale.SIMPLIFIED_CHINESE prints as zh_CN, so any other default such as zh_TW or
                // fr_FR is treated as Locale.US.
                if (!Locale.SIMPLIFIED_CHINESE.toString().equals(local.toString())) {
                    local = Locale.US;
                }
                // The key is language-country lowercased, so the lookup only ever uses "zh-cn" or
                // "en-us".
                Map<Integer, String> multilingualMap = multilingualMaps.get(String.format("%s-%s", local.getLanguage(), local.getCountry()).toLowerCase());
                if (multilingualMap != null) {
                    // The int code is boxed to Integer for the lookup; a missing or empty entry
                    // keeps the exception message.
                    String text = multilingualMap.get(code);
                    if (!TextUtils.isEmpty(text)) {
                        error = text;
                    }
                }
            }
            // 默认提示错误代码
            if (TextUtils.isEmpty(error)) {
                // Reached only when the exception had no message and no localized text matched, so
                // the code itself is shown.
                error = EduApplication.instance.getString(R.string.request_error, code);
            }
        }
        // A non-business exception with a null or empty message produces no toast at all.
        if (!TextUtils.isEmpty(error)) {
            ToastManager.showShort(error);
        }
    }

    public interface SuccessCallback<T> {

        void onSuccess(T data);
    }

    public interface FailureCallback {

        void onFailure(Throwable e);
    }
}
