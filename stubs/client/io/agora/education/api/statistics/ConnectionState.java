/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.statistics;

/**
 * Connection of the local user to a room: connected once joined, disconnected once left.
 */
public enum ConnectionState {
    DISCONNECTED(0),
    CONNECTED(1);

    private final int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
