/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * State of the course in a room: not started, started (value 1), ended.
 */
public enum EduRoomState {
    INIT(0),
    START(1),
    END(2);

    private final int value;

    EduRoomState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
