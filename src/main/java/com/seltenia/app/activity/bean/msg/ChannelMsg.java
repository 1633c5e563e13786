package com.seltenia.app.activity.bean.msg;

import com.google.gson.Gson;

import io.agora.education.api.user.data.EduUserInfo;

/**
 * Message types of the classroom chat channel.
 */
public class ChannelMsg {

    /**
     * A chat message as the chat list shows it: who sent it, its text and chat message type, the
     * sender's role as text, and whether the local user sent it.
     */
    public static class ChatMsg {
        private EduUserInfo fromUser;
        private String message;
        private int type;
        private String role;
        /** 是否本人发送 */
        public boolean isMe;

        public ChatMsg(EduUserInfo fromUser, String message, int type, boolean isMe, String role) {
            this.fromUser = fromUser;
            this.message = message;
            this.type = type;
            this.isMe = isMe;
            this.role = role;
        }

        public EduUserInfo getFromUser() {
            return fromUser;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getRole() {
            return role;
        }
    }

    /**
     * The text of a breakout chat message: the sender's role value, the content, and the room it
     * was sent from. A student's message is sent to the main room and to the sub room, each copy
     * naming the room it went to, so a receiver can tell which room it came from.
     */
    public static class BreakoutChatMsgContent {
        private int role;
        private String content;
        private String fromRoomUuid;
        private String fromRoomName;

        public BreakoutChatMsgContent(int role, String content, String fromRoomUuid, String fromRoomName) {
            this.role = role;
            this.content = content;
            this.fromRoomUuid = fromRoomUuid;
            this.fromRoomName = fromRoomName;
        }

        public String getContent() {
            return content;
        }

        public String getFromRoomUuid() {
            return fromRoomUuid;
        }

        public String toJsonString() {
            return new Gson().toJson(this);
        }
    }
}
