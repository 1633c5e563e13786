/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.message;

import io.agora.education.api.user.data.EduUserInfo;

/**
 * A chat message: a message with its EduChatMsgType value.
 */
public class EduChatMsg extends EduMsg {
    private final int type;

    public EduChatMsg(EduUserInfo fromUser, String message, int type) {
        super(fromUser, message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
