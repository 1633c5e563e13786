/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.user.data;

/**
 * A change to a user: the user as changed, and who changed it.
 */
public class EduUserEvent {
    private final EduUserInfo modifiedUser;
    private final EduUserInfo operatorUser;

    public EduUserEvent(EduUserInfo modifiedUser, EduUserInfo operatorUser) {
        this.modifiedUser = modifiedUser;
        this.operatorUser = operatorUser;
    }

    public EduUserInfo getModifiedUser() {
        return modifiedUser;
    }

    public EduUserInfo getOperatorUser() {
        return operatorUser;
    }
}
