/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.message;

import io.agora.education.api.user.data.EduUserInfo;

/**
 * A message (to a room or to one user): its sender and its text.
 */
public class EduMsg {
    private final EduUserInfo fromUser;
    private final String message;

    public EduMsg(EduUserInfo fromUser, String message) {
        this.fromUser = fromUser;
        this.message = message;
    }

    public EduUserInfo getFromUser() {
        return fromUser;
    }

    public String getMessage() {
        return message;
    }
}
