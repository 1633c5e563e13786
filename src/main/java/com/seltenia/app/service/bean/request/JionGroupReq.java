package com.seltenia.app.service.bean.request;

/**
 * web版-学员加入教室 (course/group): asks the backend for the student's group in a room.
 */
public class JionGroupReq extends BaseReq<Object> {
    /** 教室用户token */
    private String token;
    /** 主教室 roomUuid */
    private String roomId;
    /** 学生类型 */
    private String roleName;
    /** 用户 uuid */
    private String userId;
    /** 教师id */
    private String teacherId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
