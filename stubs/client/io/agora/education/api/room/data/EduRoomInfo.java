/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * A room's identity: uuid and (renamable) name.
 */
public class EduRoomInfo {
    private final String roomUuid;
    private String roomName;

    public EduRoomInfo(String roomUuid, String roomName) {
        this.roomUuid = roomUuid;
        this.roomName = roomName;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
