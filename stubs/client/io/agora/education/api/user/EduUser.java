/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduChatMsgType;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.stream.data.VideoSourceType;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.listener.EduUserEventListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.agora.education.impl.network.Cloud;
import io.agora.education.impl.network.CloudJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local user of a joined room: publishes its streams into the room in the classroom cloud,
 * sends room messages, sets its own properties and draws streams into views. Changes to its own
 * streams and properties are reported to its EduUserEventListener, if one is set: those it makes
 * once the cloud has accepted them, and those others make (the teacher turning its stream off, the
 * classroom setting its score) when the room fetches them. What goes to the cloud runs in the
 * background; its callback and events run on the main thread. Making a stream description and
 * drawing are done at once.
 */
public class EduUser {
    /** The cloud's code for a stream it does not have. */
    private static final int NOT_FOUND = 404;

    private final EduUserInfo userInfo;
    /** The classroom app and room the user is in (transient, as are the fields below: not part of the user's JSON). */
    private final transient String appId;
    private final transient String roomUuid;
    /** The room's stream list, shared with the room. */
    private final transient List<EduStreamInfo> roomStreams;
    private transient volatile EduUserEventListener eventListener;

    public EduUser(EduUserInfo userInfo, String appId, String roomUuid, List<EduStreamInfo> roomStreams) {
        this.userInfo = userInfo;
        this.appId = appId;
        this.roomUuid = roomUuid;
        this.roomStreams = roomStreams;
    }

    public EduUserInfo getUserInfo() {
        return userInfo;
    }

    public void setEventListener(EduUserEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The camera stream the options describe, published by this user: its uuid (the user's stream
     * uuid when the options name none) and camera and microphone on or off. Nothing changes in the
     * room until it is published.
     */
    public void initOrUpdateLocalStream(LocalStreamInitOptions options, EduCallback<EduStreamInfo> callback) {
        String streamUuid = options.getStreamUuid() != null ? options.getStreamUuid() : userInfo.getStreamUuid();
        callback.onSuccess(new EduStreamInfo(streamUuid, userInfo.getUserName(), VideoSourceType.CAMERA,
                options.getEnableCamera(), options.getEnableMicrophone(), userInfo));
    }

    /**
     * Puts the stream into the room: a new stream is added (onLocalStreamAdded); one already there
     * is replaced, with an onLocalStreamUpdated for its video and for its audio if either changed.
     */
    public void publishStream(EduStreamInfo streamInfo, EduCallback<Boolean> callback) {
        if (streamInfo == null) {
            onMainThread(() -> callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no stream to publish"));
            return;
        }
        Cloud.call(cloud -> cloud.publish(Cloud.headers(), appId, roomUuid, userInfo.getUserUuid(), streamInfo.getStreamUuid(),
                        CloudJson.streamBody(streamInfo)),
                data -> {
                    cloudStreamChanged(streamInfo, false);
                    callback.onSuccess(true);
                },
                callback::onFailure);
    }

    /**
     * Takes the stream out of the room (onLocalStreamRemoved); true if it was there, false if not.
     */
    public void unPublishStream(EduStreamInfo streamInfo, EduCallback<Boolean> callback) {
        if (streamInfo == null) {
            onMainThread(() -> callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no stream to unpublish"));
            return;
        }
        Cloud.call(cloud -> cloud.unpublish(Cloud.headers(), appId, roomUuid, userInfo.getUserUuid(), streamInfo.getStreamUuid()),
                data -> {
                    cloudStreamChanged(streamInfo, true);
                    callback.onSuccess(true);
                },
                (code, reason) -> {
                    if (code == NOT_FOUND) {
                        cloudStreamChanged(streamInfo, true);
                        callback.onSuccess(false);
                    } else {
                        callback.onFailure(code, reason);
                    }
                });
    }

    /**
     * The cloud has the user's stream so (or no more, when removed): the room's list follows, and a
     * difference is reported to the listener. Called by the stand-in's EduRoom and by this user.
     */
    public void cloudStreamChanged(EduStreamInfo streamInfo, boolean removed) {
        EduStreamInfo old;
        synchronized (roomStreams) {
            int index = roomStreams.indexOf(streamInfo);
            old = index < 0 ? null : roomStreams.get(index);
            if (removed) {
                roomStreams.remove(streamInfo);
            } else if (old == null) {
                roomStreams.add(streamInfo);
            } else {
                roomStreams.set(index, streamInfo);
            }
        }
        EduUserEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        EduStreamEvent event = new EduStreamEvent(removed ? old : streamInfo);
        if (removed) {
            if (old != null) {
                listener.onLocalStreamRemoved(event);
            }
        } else if (old == null) {
            listener.onLocalStreamAdded(event);
        } else {
            if (old.getHasVideo() != streamInfo.getHasVideo()) {
                listener.onLocalStreamUpdated(event, EduStreamStateChangeType.Video);
            }
            if (old.getHasAudio() != streamInfo.getHasAudio()) {
                listener.onLocalStreamUpdated(event, EduStreamStateChangeType.Audio);
            }
        }
    }

    /**
     * Sends a message to the room. The sender does not receive its own message.
     */
    public void sendRoomMessage(String message, EduCallback<EduMsg> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        Cloud.call(cloud -> cloud.message(Cloud.headers(), appId, roomUuid, userInfo.getUserUuid(), body),
                data -> callback.onSuccess(new EduMsg(userInfo, message)), callback::onFailure);
    }

    /**
     * Sends a text chat message to the room. The sender does not receive its own message.
     */
    public void sendRoomChatMessage(String message, EduCallback<EduChatMsg> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("type", EduChatMsgType.Text.getValue());
        Cloud.call(cloud -> cloud.chat(Cloud.headers(), appId, roomUuid, userInfo.getUserUuid(), body),
                data -> callback.onSuccess(new EduChatMsg(userInfo, message, EduChatMsgType.Text.getValue())), callback::onFailure);
    }

    /**
     * Sets one of this user's properties in the room (a null value removes it) and reports it with
     * onLocalUserPropertyUpdated, passing the cause on.
     */
    public void setUserProperty(String key, String value, Map<String, String> cause, EduCallback<Void> callback) {
        JsonObject changes = new JsonObject();
        changes.add(key, value == null ? null : new JsonPrimitive(value));
        JsonObject causeJson = new JsonObject();
        if (cause != null) {
            for (Map.Entry<String, String> entry : cause.entrySet()) {
                causeJson.addProperty(entry.getKey(), entry.getValue());
            }
        }
        JsonObject body = new JsonObject();
        body.add("properties", changes);
        body.add("cause", causeJson);
        Cloud.call(cloud -> cloud.userProperties(Cloud.headers(), appId, roomUuid, userInfo.getUserUuid(), body),
                data -> {
                    CloudJson.merge(userInfo.getUserProperties(), changes);
                    Map<String, Object> causeMap = new HashMap<>();
                    if (cause != null) {
                        causeMap.putAll(cause);
                    }
                    cloudPropertiesChanged(causeMap);
                    callback.onSuccess(null);
                },
                callback::onFailure);
    }

    /**
     * The user's properties changed (they are already in its info): reported to the listener.
     * Called by the stand-in's EduRoom and by this user.
     */
    public void cloudPropertiesChanged(Map<String, Object> cause) {
        EduUserEventListener listener = eventListener;
        if (listener != null) {
            listener.onLocalUserPropertyUpdated(userInfo, cause);
        }
    }

    /**
     * Draws the stream into the view group, in place of what it held: there is no video device or
     * renderer, so the stream shows as a plain tile with its publisher's name, slate while its video
     * is on and black while it is off.
     */
    public void setStreamView(EduStreamInfo streamInfo, ViewGroup viewGroup) {
        if (streamInfo == null || viewGroup == null) {
            return;
        }
        viewGroup.removeAllViews();
        TextView tile = new TextView(viewGroup.getContext());
        tile.setGravity(Gravity.CENTER);
        tile.setTextColor(Color.WHITE);
        tile.setBackgroundColor(streamInfo.getHasVideo() ? 0xFF455A64 : Color.BLACK);
        tile.setText(streamInfo.getPublisher() == null ? streamInfo.getStreamName() : streamInfo.getPublisher().getUserName());
        viewGroup.addView(tile, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
