package com.seltenia.app.activity.bean;

import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.user.data.EduUserInfo;

/**
 * A student shown in a group list: the room user and, once known, their camera stream.
 * <p>
 * Two entries are equal when their users have the same uuid, whatever the stream, so a new entry
 * built from a user finds, replaces or removes the entry already listed for that user. An entry
 * also equals a bare EduUserInfo with that uuid.
 */
public class EduStudentInfo {

    private EduUserInfo userInfo;
    private EduStreamInfo streamInfo;
    /**
     * Set when the stream changed and the tile has to be bound again; the list adapter clears it
     * after binding.
     */
    private boolean streamChanged;

    public EduStudentInfo(EduUserInfo userInfo, EduStreamInfo streamInfo) {
        this.userInfo = userInfo;
        this.streamInfo = streamInfo;
    }

    public EduUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(EduUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public EduStreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(EduStreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public boolean isStreamChanged() {
        return streamChanged;
    }

    public void setStreamChanged(boolean streamChanged) {
        this.streamChanged = streamChanged;
    }

    private String userUuid() {
        return userInfo == null ? null : userInfo.getUserUuid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        String otherUuid;
        if (o instanceof EduStudentInfo) {
            otherUuid = ((EduStudentInfo) o).userUuid();
        } else if (o instanceof EduUserInfo) {
            otherUuid = ((EduUserInfo) o).getUserUuid();
        } else {
            return false;
        }
        String uuid = userUuid();
        return uuid != null && uuid.equals(otherUuid);
    }

    @Override
    public int hashCode() {
        String uuid = userUuid();
        return uuid == null ? 0 : uuid.hashCode();
    }
}
