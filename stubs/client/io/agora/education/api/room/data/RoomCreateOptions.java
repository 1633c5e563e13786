/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * What a room is created with: its uuid, name and RoomType value.
 */
public class RoomCreateOptions {
    private final String roomUuid;
    private final String roomName;
    private final int roomType;

    public RoomCreateOptions(String roomUuid, String roomName, int roomType) {
        this.roomUuid = roomUuid;
        this.roomName = roomName;
        this.roomType = roomType;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }
}
