/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.room.data;

/**
 * What changed in a room's status: the course state, or whether all students may chat.
 */
public enum EduRoomChangeType {
    CourseState,
    AllStudentsChat
}
