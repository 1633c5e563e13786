/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: written from the
 * app's calls, with only the members the app uses.
 */
package io.agora.education.api.message;

/**
 * Kind of a chat message.
 */
public enum EduChatMsgType {
    Text(1);

    private final int value;

    EduChatMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
