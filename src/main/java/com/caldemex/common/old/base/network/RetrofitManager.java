package com.caldemex.common.old.base.network;

import android.os.Handler;
import android.os.Looper;

import com.caldemex.common.old.base.callback.ThrowableCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes Retrofit services over one OkHttp client. Every request carries the headers added here;
 * the outcome of an enqueued call is handed on on the main thread, as Retrofit does on Android.
 * A base URL can be redirected to another (a setting: the servers this app reaches).
 */
public class RetrofitManager {
    private static final RetrofitManager instance = new RetrofitManager();

    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private final Map<String, String> redirects = new ConcurrentHashMap<>();
    private final OkHttpClient client;

    private RetrofitManager() {
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        }).build();
    }

    public static RetrofitManager instance() {
        return instance;
    }

    public <T> T getService(String baseUrl, Class<T> service) {
        String url = redirects.containsKey(baseUrl) ? redirects.get(baseUrl) : baseUrl;
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Services asked for with baseUrl go to target instead.
     */
    public void redirect(String baseUrl, String target) {
        redirects.put(baseUrl, target);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public void removeHeader(String key) {
        headers.remove(key);
    }

    /**
     * Hands a call's outcome on: success only for an HTTP success whose body, when it is a
     * ResponseBody, carries the expected code; otherwise a BusinessException with the code and
     * message.
     */
    public static class Callback<T> implements retrofit2.Callback<T> {
        private final int code;
        private final ThrowableCallback<T> callback;

        public Callback(int code, ThrowableCallback<T> callback) {
            this.code = code;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onFailure(new BusinessException(response.code(), response.message()));
            } else if (body instanceof ResponseBody && ((ResponseBody) body).code != code) {
                ResponseBody res = (ResponseBody) body;
                callback.onFailure(new BusinessException(res.code, String.valueOf(res.msg)));
            } else {
                callback.onSuccess(body);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            callback.onFailure(t);
        }
    }
}
