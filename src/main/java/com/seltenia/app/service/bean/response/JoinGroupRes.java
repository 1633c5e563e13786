/*
 * Result of joining a group room: creation time, room uuid and name, the member limit as a string,
 * and a map from string keys to lists of AnswerRes card records. Apart from the map, fields are
 * public and also have accessors.
 */
package com.seltenia.app.service.bean.response;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class JoinGroupRes {

    public String createTime;
    public String roomUuid;
    public String roomName;
    /**
     * A string here, unlike the int cap in AllocateGroupReq, so parse it before any arithmetic.
     */
    public String memberLimit;

    public Map<String,ArrayList<AnswerRes>> getTagUserCardInfo() {
        return tagUserCardInfo;
    }

    public void setTagUserCardInfo(Map<String,ArrayList<AnswerRes>> tagUserCardInfo) {
        this.tagUserCardInfo=tagUserCardInfo;
    }

    /**
     * Defaults to Gson's insertion-ordered LinkedTreeMap, so getTagUserCardInfo returns an empty
     * map, not null, until replaced.
     */
    private Map<String,ArrayList<AnswerRes>> tagUserCardInfo= new LinkedTreeMap<>();

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public void setRoomUuid(String roomUuid) {
        this.roomUuid = roomUuid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(String memberLimit) {
        this.memberLimit = memberLimit;
    }

}
