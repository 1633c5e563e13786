/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * A room's course state, when the course started (ms since the epoch, 0 before it starts) and
 * whether students may chat.
 */
public class EduRoomStatus {
    private final EduRoomState courseState;
    private final long startTime;
    private final boolean studentChatAllowed;

    public EduRoomStatus(EduRoomState courseState, long startTime, boolean studentChatAllowed) {
        this.courseState = courseState;
        this.startTime = startTime;
        this.studentChatAllowed = studentChatAllowed;
    }

    public EduRoomState getCourseState() {
        return courseState;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isStudentChatAllowed() {
        return studentChatAllowed;
    }
}
