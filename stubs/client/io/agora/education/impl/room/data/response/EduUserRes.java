/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.impl.room.data.response;

/**
 * One user in the classroom cloud's user list of a room (GET .../rooms/{roomUuid}/users), as JSON
 * maps it.
 */
public class EduUserRes {
    private String userUuid;
    private String userName;
    private String role;
    private String streamUuid;
}
