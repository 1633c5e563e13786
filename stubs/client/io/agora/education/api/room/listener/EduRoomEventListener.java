/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.listener;

import io.agora.education.api.message.EduChatMsg;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.statistics.ConnectionState;
import io.agora.education.api.statistics.NetworkQuality;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserStateChangeType;

import java.util.List;
import java.util.Map;

/**
 * Events of one room (set with EduRoom.setEventListener): its other users and their streams, room
 * messages, status, properties and connection. Each names the room it comes from.
 */
public interface EduRoomEventListener {

    /** The users already in the room when the local user joined (the local user not among them). */
    void onRemoteUsersInitialized(List<? extends EduUserInfo> users, EduRoom classRoom);

    void onRemoteUsersJoined(List<? extends EduUserInfo> users, EduRoom classRoom);

    void onRemoteUserLeft(EduUserEvent userEvent, EduRoom classRoom);

    void onRemoteUserUpdated(EduUserEvent userEvent, EduUserStateChangeType type, EduRoom classRoom);

    void onRoomMessageReceived(EduMsg message, EduRoom classRoom);

    void onRoomChatMessageReceived(EduChatMsg chatMsg, EduRoom classRoom);

    /** The streams of the other users already in the room when the local user joined. */
    void onRemoteStreamsInitialized(List<? extends EduStreamInfo> streams, EduRoom classRoom);

    void onRemoteStreamsAdded(List<EduStreamEvent> streamEvents, EduRoom classRoom);

    void onRemoteStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type, EduRoom classRoom);

    void onRemoteStreamsRemoved(List<EduStreamEvent> streamEvents, EduRoom classRoom);

    void onRoomStatusChanged(EduRoomChangeType type, EduUserInfo operatorUser, EduRoom classRoom);

    /** The room's properties changed; classRoom.getRoomProperties() holds them all. */
    void onRoomPropertyChanged(EduRoom classRoom, Map<String, Object> cause);

    void onRemoteUserPropertyUpdated(EduUserInfo userInfo, EduRoom classRoom, Map<String, Object> cause);

    void onNetworkQualityChanged(NetworkQuality quality, EduUserInfo user, EduRoom classRoom);

    void onConnectionStateChanged(ConnectionState state, EduRoom classRoom);
}
