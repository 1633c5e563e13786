/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * Kind of classroom; the breakout class (a main room with group sub rooms) is type 3.
 */
public enum RoomType {
    BREAKOUT_CLASS(3);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
