/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: how the stand-in
 * reaches the classroom cloud, written for the stand-in, not taken from the SDK.
 */
package io.agora.education.impl.network;

import android.os.Handler;
import android.os.Looper;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

import io.agora.education.api.statistics.AgoraError;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the SDK's cloud calls one after another on one background thread, so they reach the cloud
 * in the order they are made, and hands each outcome on on the main thread. The cloud is reached
 * where the app's setting sends the fixed https://api.agora.io (RetrofitManager's redirect), with
 * the app's headers and those set through RetrofitManagerOpen.
 */
public final class Cloud {
    public static final String CLOUD_URL = "https://api.agora.io";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "classroom-cloud");
        thread.setDaemon(true);
        return thread;
    });

    /** The outcome of a failed call: the cloud's code and msg, or INTERNAL_ERROR for a call that did not get through. */
    public interface Failure {
        void onFailure(int code, String reason);
    }

    private Cloud() {
    }

    /**
     * Makes the call; onData gets the answer's data (JsonNull when it has none) on the main thread,
     * or onFailure the code and reason.
     */
    public static void call(Function<CloudService, Call<JsonObject>> request, Consumer<JsonElement> onData, Failure onFailure) {
        EXECUTOR.execute(() -> {
            int code;
            String reason;
            JsonElement data = null;
            try {
                CloudService service = RetrofitManager.instance().getService(CLOUD_URL, CloudService.class);
                Response<JsonObject> response = request.apply(service).execute();
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null) {
                    code = response.code();
                    reason = "HTTP " + response.code() + " " + response.message();
                } else {
                    code = body.has("code") ? body.get("code").getAsInt() : AgoraError.INTERNAL_ERROR.getValue();
                    reason = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString() : "";
                    data = body.has("data") ? body.get("data") : JsonNull.INSTANCE;
                }
            } catch (IOException | RuntimeException e) {
                code = AgoraError.INTERNAL_ERROR.getValue();
                reason = String.valueOf(e.getMessage());
            }
            final int failureCode = code;
            final String failureReason = reason;
            final JsonElement answer = data;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failureCode == 0) {
                    onData.accept(answer);
                } else {
                    onFailure.onFailure(failureCode, failureReason);
                }
            });
        });
    }

    /** The headers set through RetrofitManagerOpen, for the SDK's calls. */
    public static java.util.Map<String, String> headers() {
        return RetrofitManagerOpen.headers();
    }
}
