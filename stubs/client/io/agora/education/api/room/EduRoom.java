/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.listener.EduManagerEventListener;
import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.room.data.EduRoomInfo;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.room.data.EduRoomStatus;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.listener.EduRoomEventListener;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.impl.network.Cloud;
import io.agora.education.impl.network.CloudJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * A classroom (made by EduManager.createClassroom) in the classroom cloud: its info, status and
 * properties, the users in it and their streams, and the local user once joined. Joining fetches
 * the room as the cloud has it; from then on the room fetches the cloud's events every
 * POLL_INTERVAL_MS (a handler on the main looper; the call itself runs in the background) and
 * hands the others' changes to its EduRoomEventListener, and changes others made to the local user
 * (its streams, its properties) to the local user's listener, all on the main thread. A change
 * the local user made itself is reported once, when the cloud accepts it; the event that comes
 * back for it changes nothing and is not reported again.
 */
public class EduRoom {
    /** How often a joined room fetches the cloud's events. */
    public static final long POLL_INTERVAL_MS = 500L;

    private final EduRoomInfo roomInfo;
    /** The classroom app id, the rooms' key in the cloud (transient, as are the fields below: not part of the room's JSON). */
    private final transient String appId;
    private final transient Supplier<EduManagerEventListener> userMessageListener;
    private volatile EduRoomStatus roomStatus = new EduRoomStatus(EduRoomState.INIT, 0L, true);
    private final Map<String, Object> roomProperties = Collections.synchronizedMap(new HashMap<>());
    private final List<EduUserInfo> users = new CopyOnWriteArrayList<>();
    private final List<EduStreamInfo> streams = new CopyOnWriteArrayList<>();
    private transient volatile EduStudent localUser;
    private transient volatile boolean joined;
    private transient volatile boolean joining;
    private transient volatile EduRoomEventListener eventListener;
    /** The number of the last cloud event applied. */
    private transient long seq;
    private final transient Handler handler = new Handler(Looper.getMainLooper());
    private final transient Runnable poll = this::poll;

    /**
     * A room for these options in the classroom app appId; messages sent to the local user alone
     * go to the listener userMessageListener gives at the time.
     */
    public EduRoom(RoomCreateOptions options, String appId, Supplier<EduManagerEventListener> userMessageListener) {
        this.roomInfo = new EduRoomInfo(options.getRoomUuid(), options.getRoomName());
        this.appId = appId;
        this.userMessageListener = userMessageListener;
    }

    public EduRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public EduRoomStatus getRoomStatus() {
        return roomStatus;
    }

    /**
     * The room's properties: the live map, so what is put in it is seen by later reads.
     */
    public Map<String, Object> getRoomProperties() {
        return roomProperties;
    }

    /**
     * Makes the room's properties these (a copy of them) and sends them to the cloud, so the others
     * get them; reports it with onRoomPropertyChanged.
     */
    public void setRoomProperties(Map<String, Object> properties) {
        Map<String, Object> copy = properties == null ? new HashMap<>() : new HashMap<>(properties);
        JsonObject changes = new JsonObject();
        synchronized (roomProperties) {
            for (String key : roomProperties.keySet()) {
                if (!copy.containsKey(key)) {
                    changes.add(key, null);
                }
            }
            roomProperties.clear();
            roomProperties.putAll(copy);
        }
        for (Map.Entry<String, Object> entry : copy.entrySet()) {
            changes.add(entry.getKey(), CloudJson.json(entry.getValue()));
        }
        EduStudent user = localUser;
        if (joined && user != null) {
            JsonObject body = new JsonObject();
            body.add("properties", changes);
            body.addProperty("operator", user.getUserInfo().getUserUuid());
            Cloud.call(cloud -> cloud.roomProperties(Cloud.headers(), appId, roomInfo.getRoomUuid(), body),
                    data -> { }, (code, reason) -> { });
        }
        EduRoomEventListener listener = eventListener;
        if (listener != null) {
            handler.post(() -> listener.onRoomPropertyChanged(this, new HashMap<>()));
        }
    }

    /**
     * The local user: null before the first join; after leaving, the user the room was left as.
     */
    public EduUser getLocalUser() {
        return localUser;
    }

    /** A copy of the list of users in the room, the local user among them once joined. */
    public List<EduUserInfo> getFullUserList() {
        return new ArrayList<>(users);
    }

    /** A copy of the list of streams in the room. */
    public List<EduStreamInfo> getFullStreamList() {
        return new ArrayList<>(streams);
    }

    public void setEventListener(EduRoomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Enters the room in the cloud as a student with this uuid and name; the callback runs on the
     * main thread. With autoPublish, the user's camera stream (camera and microphone on) is
     * published first; then the callback gets the local user (with the stream uuid and token the
     * cloud gives), and the listener hears onConnectionStateChanged(CONNECTED) and the users and
     * streams already in the room (onRemoteUsersInitialized, onRemoteStreamsInitialized). The room
     * must exist in the cloud (a room config call made it). Joining a room already joined gives the
     * same local user again.
     */
    public void joinClassroom(String userUuid, String userName, boolean autoSubscribe, boolean autoPublish,
                              EduCallback<EduStudent> callback) {
        if (joined) {
            EduStudent student = localUser;
            handler.post(() -> callback.onSuccess(student));
            return;
        }
        joining = true;
        JsonObject body = new JsonObject();
        body.addProperty("userName", userName);
        body.addProperty("role", "student");
        Cloud.call(cloud -> cloud.entry(Cloud.headers(), appId, roomInfo.getRoomUuid(), userUuid, body),
                data -> {
                    if (!joining) {
                        return;
                    }
                    joining = false;
                    joined(CloudJson.object(data), autoPublish, callback);
                },
                (code, reason) -> {
                    joining = false;
                    callback.onFailure(code, reason);
                });
    }

    private void joined(JsonObject room, boolean autoPublish, EduCallback<EduStudent> callback) {
        JsonObject me = CloudJson.object(room.get("user"));
        EduUserInfo localInfo = CloudJson.user(me, CloudJson.text(room, "userToken"));
        EduStudent student = new EduStudent(localInfo, appId, roomInfo.getRoomUuid(), streams);
        List<EduUserInfo> remoteUsers = new ArrayList<>();
        List<EduStreamInfo> remoteStreams = new ArrayList<>();
        synchronized (this) {
            roomStatus = status(CloudJson.object(room.get("state")));
            synchronized (roomProperties) {
                roomProperties.clear();
                CloudJson.merge(roomProperties, CloudJson.object(room.get("properties")));
            }
            users.clear();
            streams.clear();
            for (JsonElement element : array(room, "users")) {
                JsonObject user = element.getAsJsonObject();
                if (localInfo.getUserUuid().equals(CloudJson.text(user, "userUuid"))) {
                    users.add(localInfo);
                } else {
                    EduUserInfo info = CloudJson.user(user, null);
                    users.add(info);
                    remoteUsers.add(info);
                }
            }
            for (JsonElement element : array(room, "streams")) {
                JsonObject stream = element.getAsJsonObject();
                EduStreamInfo info = CloudJson.stream(stream, userOf(CloudJson.text(stream, "userUuid"), stream));
                streams.add(info);
                if (info.getPublisher() != localInfo) {
                    remoteStreams.add(info);
                }
            }
            seq = room.has("seq") ? room.get("seq").getAsLong() : 0L;
            localUser = student;
            joined = true;
        }
        if (!autoPublish) {
            entered(student, remoteUsers, remoteStreams, callback);
            return;
        }
        student.initOrUpdateLocalStream(new LocalStreamInitOptions(localInfo.getStreamUuid(), true, true),
                new EduCallback<EduStreamInfo>() {
                    @Override
                    public void onSuccess(EduStreamInfo res) {
                        student.publishStream(res, new EduCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean published) {
                                entered(student, remoteUsers, remoteStreams, callback);
                            }

                            @Override
                            public void onFailure(int code, String reason) {
                                entered(student, remoteUsers, remoteStreams, callback);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        entered(student, remoteUsers, remoteStreams, callback);
                    }
                });
    }

    private void entered(EduStudent student, List<EduUserInfo> remoteUsers, List<EduStreamInfo> remoteStreams,
                         EduCallback<EduStudent> callback) {
        if (!joined || localUser != student) {
            return;
        }
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_INTERVAL_MS);
        callback.onSuccess(student);
        EduRoomEventListener listener = eventListener;
        if (listener != null) {
            listener.onConnectionStateChanged(ConnectionState.CONNECTED, this);
            listener.onRemoteUsersInitialized(remoteUsers, this);
            listener.onRemoteStreamsInitialized(remoteStreams, this);
        }
    }

    /**
     * Leaves the room at once: the room stops fetching events, the local user and its streams are
     * taken out of it (in the cloud too, so the others see the user leave), and the listener hears
     * onConnectionStateChanged(DISCONNECTED) and nothing after. Leaving a room not joined does
     * nothing.
     */
    public void leave() {
        EduStudent student;
        synchronized (this) {
            joining = false;
            if (!joined) {
                return;
            }
            joined = false;
            student = localUser;
            users.remove(student.getUserInfo());
            for (EduStreamInfo stream : streams) {
                if (student.getUserInfo().equals(stream.getPublisher())) {
                    streams.remove(stream);
                }
            }
        }
        handler.removeCallbacks(poll);
        String userUuid = student.getUserInfo().getUserUuid();
        Cloud.call(cloud -> cloud.exit(Cloud.headers(), appId, roomInfo.getRoomUuid(), userUuid, new JsonObject()),
                data -> { }, (code, reason) -> { });
        EduRoomEventListener listener = eventListener;
        eventListener = null;
        if (listener != null) {
            handler.post(() -> listener.onConnectionStateChanged(ConnectionState.DISCONNECTED, this));
        }
    }

    // --- the cloud's events ---

    private void poll() {
        EduStudent student = localUser;
        if (!joined || student == null) {
            return;
        }
        long since = seq;
        Cloud.call(cloud -> cloud.events(Cloud.headers(), appId, roomInfo.getRoomUuid(), since, student.getUserInfo().getUserUuid()),
                data -> {
                    if (!joined || localUser != student) {
                        return;
                    }
                    JsonObject answer = CloudJson.object(data);
                    for (JsonElement element : array(answer, "events")) {
                        JsonObject event = element.getAsJsonObject();
                        long number = event.get("seq").getAsLong();
                        if (number > seq && joined) {
                            seq = number;
                            apply(event, student);
                        }
                    }
                    handler.postDelayed(poll, POLL_INTERVAL_MS);
                },
                (code, reason) -> {
                    if (joined && localUser == student) {
                        handler.postDelayed(poll, POLL_INTERVAL_MS);
                    }
                });
    }

    private void apply(JsonObject event, EduStudent student) {
        EduUserInfo local = student.getUserInfo();
        String kind = CloudJson.text(event, "kind");
        EduUserInfo operator = find(CloudJson.text(event, "operator"));
        EduRoomEventListener listener = eventListener;
        switch (kind) {
            case "userIn": {
                JsonObject user = CloudJson.object(event.get("user"));
                String uuid = CloudJson.text(user, "userUuid");
                if (local.getUserUuid().equals(uuid) || find(uuid) != null) {
                    return;
                }
                EduUserInfo info = CloudJson.user(user, null);
                users.add(info);
                if (listener != null) {
                    listener.onRemoteUsersJoined(Collections.singletonList(info), this);
                }
                return;
            }
            case "userOut": {
                EduUserInfo info = find(CloudJson.text(CloudJson.object(event.get("user")), "userUuid"));
                if (info == null || info == local) {
                    return;
                }
                users.remove(info);
                for (EduStreamInfo stream : streams) {
                    if (info.equals(stream.getPublisher())) {
                        streams.remove(stream);
                    }
                }
                if (listener != null) {
                    listener.onRemoteUserLeft(new EduUserEvent(info, operator), this);
                }
                return;
            }
            case "stream": {
                JsonObject json = CloudJson.object(event.get("stream"));
                EduUserInfo publisher = userOf(CloudJson.text(json, "userUuid"), CloudJson.object(json.get("publisher")));
                boolean removed = event.has("removed") && event.get("removed").getAsBoolean();
                if (publisher == local) {
                    student.cloudStreamChanged(CloudJson.stream(json, local), removed);
                } else {
                    remoteStream(CloudJson.stream(json, publisher), removed, listener);
                }
                return;
            }
            case "chat":
            case "message": {
                EduUserInfo from = userOf(CloudJson.text(CloudJson.object(event.get("from")), "userUuid"), CloudJson.object(event.get("from")));
                if (from == local || listener == null) {
                    return;
                }
                if (kind.equals("chat")) {
                    listener.onRoomChatMessageReceived(new EduChatMsg(from, CloudJson.text(event, "message"), event.get("type").getAsInt()), this);
                } else {
                    listener.onRoomMessageReceived(new EduMsg(from, CloudJson.text(event, "message")), this);
                }
                return;
            }
            case "peerChat":
            case "peerMessage": {
                EduManagerEventListener userListener = userMessageListener.get();
                if (!local.getUserUuid().equals(CloudJson.text(event, "to")) || userListener == null) {
                    return;
                }
                EduUserInfo from = userOf(CloudJson.text(CloudJson.object(event.get("from")), "userUuid"), CloudJson.object(event.get("from")));
                if (kind.equals("peerChat")) {
                    userListener.onUserChatMessageReceived(new EduChatMsg(from, CloudJson.text(event, "message"), event.get("type").getAsInt()));
                } else {
                    userListener.onUserMessageReceived(new EduMsg(from, CloudJson.text(event, "message")));
                }
                return;
            }
            case "roomProperties": {
                JsonObject changes = CloudJson.object(event.get("changes"));
                if (CloudJson.merge(roomProperties, changes) && listener != null) {
                    listener.onRoomPropertyChanged(this, CloudJson.cause(changes, CloudJson.object(event.get("cause"))));
                }
                return;
            }
            case "userProperties": {
                EduUserInfo info = find(CloudJson.text(CloudJson.object(event.get("user")), "userUuid"));
                JsonObject changes = CloudJson.object(event.get("changes"));
                if (info == null || !CloudJson.merge(info.getUserProperties(), changes)) {
                    return;
                }
                Map<String, Object> cause = CloudJson.cause(changes, CloudJson.object(event.get("cause")));
                if (info == local) {
                    student.cloudPropertiesChanged(cause);
                } else if (listener != null) {
                    listener.onRemoteUserPropertyUpdated(info, this, cause);
                }
                return;
            }
            case "roomState": {
                roomStatus = status(CloudJson.object(event.get("state")));
                if (listener != null) {
                    EduRoomChangeType type = "AllStudentsChat".equals(CloudJson.text(event, "change"))
                            ? EduRoomChangeType.AllStudentsChat : EduRoomChangeType.CourseState;
                    listener.onRoomStatusChanged(type, operator, this);
                }
                return;
            }
            default:
        }
    }

    private void remoteStream(EduStreamInfo stream, boolean removed, EduRoomEventListener listener) {
        int index = streams.indexOf(stream);
        EduStreamInfo old = index < 0 ? null : streams.get(index);
        if (removed) {
            if (old != null) {
                streams.remove(old);
                if (listener != null) {
                    listener.onRemoteStreamsRemoved(new ArrayList<>(Collections.singletonList(new EduStreamEvent(old))), this);
                }
            }
            return;
        }
        if (old == null) {
            streams.add(stream);
            if (listener != null) {
                listener.onRemoteStreamsAdded(new ArrayList<>(Collections.singletonList(new EduStreamEvent(stream))), this);
            }
            return;
        }
        streams.set(index, stream);
        if (listener != null && old.getHasVideo() != stream.getHasVideo()) {
            listener.onRemoteStreamUpdated(new EduStreamEvent(stream), EduStreamStateChangeType.Video, this);
        }
        if (listener != null && old.getHasAudio() != stream.getHasAudio()) {
            listener.onRemoteStreamUpdated(new EduStreamEvent(stream), EduStreamStateChangeType.Audio, this);
        }
    }

    private EduUserInfo find(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (EduUserInfo user : users) {
            if (uuid.equals(user.getUserUuid())) {
                return user;
            }
        }
        return null;
    }

    /** The room's user of this uuid; one made from the JSON when the room has none. */
    private EduUserInfo userOf(String uuid, JsonObject json) {
        EduUserInfo user = find(uuid);
        return user != null ? user : CloudJson.user(json, null);
    }

    private static EduRoomStatus status(JsonObject state) {
        int value = state.has("courseState") ? state.get("courseState").getAsInt() : 0;
        EduRoomState courseState = value == 1 ? EduRoomState.START : value == 2 ? EduRoomState.END : EduRoomState.INIT;
        return new EduRoomStatus(courseState, state.has("startTime") ? state.get("startTime").getAsLong() : 0L,
                !state.has("studentChatAllowed") || state.get("studentChatAllowed").getAsBoolean());
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
