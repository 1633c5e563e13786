/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user.data;

/**
 * Role of a user in a room.
 */
public enum EduUserRole {
    TEACHER(1),
    STUDENT(2);

    private final int value;

    EduUserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
