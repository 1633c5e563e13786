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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local user of a joined room: publishes its streams into the room's stream list, sends room
 * messages, sets its own properties and draws streams into views. Changes to its own streams and
 * properties are reported to its EduUserEventListener, if one is set. What goes to the classroom
 * (publishing, messages, properties) is done later on the main thread, where its callback and
 * events run too; making a stream description and drawing are done at once.
 */
public class EduUser {
    private final EduUserInfo userInfo;
    /** The room's stream list, shared with the room (transient: not part of the user's JSON). */
    private final transient List<EduStreamInfo> roomStreams;
    private transient volatile EduUserEventListener eventListener;

    public EduUser(EduUserInfo userInfo, List<EduStreamInfo> roomStreams) {
        this.userInfo = userInfo;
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
        onMainThread(() -> publish(streamInfo, callback));
    }

    private void publish(EduStreamInfo streamInfo, EduCallback<Boolean> callback) {
        if (streamInfo == null) {
            callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no stream to publish");
            return;
        }
        EduStreamInfo old;
        synchronized (roomStreams) {
            int index = roomStreams.indexOf(streamInfo);
            old = index < 0 ? null : roomStreams.get(index);
            if (old == null) {
                roomStreams.add(streamInfo);
            } else {
                roomStreams.set(index, streamInfo);
            }
        }
        EduUserEventListener listener = eventListener;
        if (listener != null) {
            EduStreamEvent event = new EduStreamEvent(streamInfo);
            if (old == null) {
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
        callback.onSuccess(true);
    }

    /**
     * Takes the stream out of the room (onLocalStreamRemoved); true if it was there, false if not.
     */
    public void unPublishStream(EduStreamInfo streamInfo, EduCallback<Boolean> callback) {
        onMainThread(() -> unPublish(streamInfo, callback));
    }

    private void unPublish(EduStreamInfo streamInfo, EduCallback<Boolean> callback) {
        if (streamInfo == null) {
            callback.onFailure(AgoraError.INTERNAL_ERROR.getValue(), "no stream to unpublish");
            return;
        }
        EduStreamInfo old;
        synchronized (roomStreams) {
            int index = roomStreams.indexOf(streamInfo);
            old = index < 0 ? null : roomStreams.remove(index);
        }
        EduUserEventListener listener = eventListener;
        if (old != null && listener != null) {
            listener.onLocalStreamRemoved(new EduStreamEvent(old));
        }
        callback.onSuccess(old != null);
    }

    /**
     * Sends a message to the room. The sender does not receive its own message.
     */
    public void sendRoomMessage(String message, EduCallback<EduMsg> callback) {
        onMainThread(() -> callback.onSuccess(new EduMsg(userInfo, message)));
    }

    /**
     * Sends a text chat message to the room. The sender does not receive its own message.
     */
    public void sendRoomChatMessage(String message, EduCallback<EduChatMsg> callback) {
        onMainThread(() -> callback.onSuccess(new EduChatMsg(userInfo, message, EduChatMsgType.Text.getValue())));
    }

    /**
     * Sets one of this user's properties (a null value removes it) and reports it with
     * onLocalUserPropertyUpdated, passing the cause on.
     */
    public void setUserProperty(String key, String value, Map<String, String> cause, EduCallback<Void> callback) {
        onMainThread(() -> setProperty(key, value, cause, callback));
    }

    private void setProperty(String key, String value, Map<String, String> cause, EduCallback<Void> callback) {
        synchronized (userInfo.getUserProperties()) {
            if (value == null) {
                userInfo.getUserProperties().remove(key);
            } else {
                userInfo.getUserProperties().put(key, value);
            }
        }
        EduUserEventListener listener = eventListener;
        if (listener != null) {
            Map<String, Object> causeMap = new HashMap<>();
            if (cause != null) {
                causeMap.putAll(cause);
            }
            listener.onLocalUserPropertyUpdated(userInfo, causeMap);
        }
        callback.onSuccess(null);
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
