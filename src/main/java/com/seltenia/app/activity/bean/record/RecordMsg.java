package com.seltenia.app.activity.bean.record;

import com.seltenia.app.activity.bean.msg.ChannelMsg;

import io.agora.education.api.user.data.EduUserInfo;

/**
 * A chat entry that links the replay of a room's recording. It is made locally, so isMe starts
 * true, and carries no role text.
 */
public class RecordMsg extends ChannelMsg.ChatMsg {
    private String roomUuid;

    public RecordMsg(String roomUuid, EduUserInfo fromUser, String message, int type) {
        super(fromUser, message, type, true, null);
        this.roomUuid = roomUuid;
    }
}
