/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room;

import android.os.Handler;
import android.os.Looper;

import io.agora.education.api.EduCallback;
import io.agora.education.api.room.data.EduRoomInfo;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.room.data.EduRoomStatus;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.listener.EduRoomEventListener;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.EduUser;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A classroom (made by EduManager.createClassroom): its info, status and properties, the users in
 * it and their streams, and the local user once joined. Its events go to its EduRoomEventListener,
 * if one is set, on the main thread. Until the classroom cloud is reached, a room knows only its
 * local user: the course has not started, students may chat, and it holds no properties until the
 * app sets some.
 */
public class EduRoom {
    private final EduRoomInfo roomInfo;
    /** The token the local user holds in the room (transient, as are the fields below: not part of the room's JSON). */
    private final transient String userToken;
    private volatile EduRoomStatus roomStatus = new EduRoomStatus(EduRoomState.INIT, 0L, true);
    private volatile Map<String, Object> roomProperties = new HashMap<>();
    private final List<EduUserInfo> users = new CopyOnWriteArrayList<>();
    private final List<EduStreamInfo> streams = new CopyOnWriteArrayList<>();
    private transient volatile EduStudent localUser;
    private transient volatile boolean joined;
    private transient volatile EduRoomEventListener eventListener;

    public EduRoom(RoomCreateOptions options, String userToken) {
        this.roomInfo = new EduRoomInfo(options.getRoomUuid(), options.getRoomName());
        this.userToken = userToken;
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
     * Replaces the room's properties by (a copy of) these, and reports it with onRoomPropertyChanged.
     */
    public void setRoomProperties(Map<String, Object> properties) {
        roomProperties = properties == null ? new HashMap<>() : new HashMap<>(properties);
        EduRoomEventListener listener = eventListener;
        if (listener != null) {
            onMainThread(() -> listener.onRoomPropertyChanged(this, new HashMap<>()));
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
     * Joins the room as a student with this uuid and name, later on the main thread (where the
     * callback runs). On success the callback gets the local user; then, with autoPublish, the
     * user's camera stream (camera and microphone on) is published, and the listener hears
     * onConnectionStateChanged(CONNECTED) and the users and streams already in the room
     * (onRemoteUsersInitialized, onRemoteStreamsInitialized). autoSubscribe asks for the streams of
     * the other users; the room has none of them until the classroom cloud is reached. Joining a
     * room already joined gives the same local user again.
     */
    public void joinClassroom(String userUuid, String userName, boolean autoSubscribe, boolean autoPublish,
                              EduCallback<EduStudent> callback) {
        onMainThread(() -> join(userUuid, userName, autoPublish, callback));
    }

    private void join(String userUuid, String userName, boolean autoPublish, EduCallback<EduStudent> callback) {
        EduStudent student;
        synchronized (this) {
            if (joined) {
                student = localUser;
            } else {
                // No cloud hands out stream ids yet: the user's stream id is a number made from room
                // and user, so it is the same on every join.
                String streamUuid = String.valueOf((roomInfo.getRoomUuid() + "/" + userUuid).hashCode() & 0x7fffffff);
                EduUserInfo userInfo = new EduUserInfo(userUuid, userName, EduUserRole.STUDENT, streamUuid, userToken);
                student = new EduStudent(userInfo, streams);
                localUser = student;
                users.add(userInfo);
                joined = true;
            }
        }
        callback.onSuccess(student);

        if (autoPublish) {
            student.initOrUpdateLocalStream(new LocalStreamInitOptions(student.getUserInfo().getStreamUuid(), true, true),
                    new EduCallback<EduStreamInfo>() {
                        @Override
                        public void onSuccess(EduStreamInfo res) {
                            student.publishStream(res, new EduCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean published) {
                                }

                                @Override
                                public void onFailure(int code, String reason) {
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                        }
                    });
        }

        EduRoomEventListener listener = eventListener;
        if (listener != null) {
            listener.onConnectionStateChanged(ConnectionState.CONNECTED, this);
            List<EduUserInfo> remoteUsers = new ArrayList<>();
            for (EduUserInfo user : users) {
                if (!user.equals(student.getUserInfo())) {
                    remoteUsers.add(user);
                }
            }
            List<EduStreamInfo> remoteStreams = new ArrayList<>();
            for (EduStreamInfo stream : streams) {
                if (stream.getPublisher() == null || !stream.getPublisher().equals(student.getUserInfo())) {
                    remoteStreams.add(stream);
                }
            }
            listener.onRemoteUsersInitialized(remoteUsers, this);
            listener.onRemoteStreamsInitialized(remoteStreams, this);
        }
    }

    /**
     * Leaves the room at once: the local user and its streams are taken out of it, and the listener
     * hears onConnectionStateChanged(DISCONNECTED) and nothing after. Leaving a room not joined does
     * nothing.
     */
    public void leave() {
        EduStudent student;
        synchronized (this) {
            if (!joined) {
                return;
            }
            joined = false;
            student = localUser;
            users.remove(student.getUserInfo());
            synchronized (streams) {
                for (EduStreamInfo stream : streams) {
                    if (student.getUserInfo().equals(stream.getPublisher())) {
                        streams.remove(stream);
                    }
                }
            }
        }
        EduRoomEventListener listener = eventListener;
        eventListener = null;
        if (listener != null) {
            onMainThread(() -> listener.onConnectionStateChanged(ConnectionState.DISCONNECTED, this));
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
