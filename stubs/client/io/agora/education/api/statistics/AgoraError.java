/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.statistics;

/**
 * Error codes a classroom call reports through EduCallback.onFailure, and that the classroom cloud
 * answers with (a room that already exists is a conflict).
 */
public enum AgoraError {
    INTERNAL_ERROR(500),
    ROOM_ALREADY_EXISTS(409);

    private final int value;

    AgoraError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
