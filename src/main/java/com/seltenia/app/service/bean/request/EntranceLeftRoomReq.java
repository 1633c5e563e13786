/*
 * Reports a student entering or leaving a class lesson's room. Both directions use the same body
 * and differ only in status.
 */
package com.seltenia.app.service.bean.request;

/**
 * 进入离开房间 (course/entranceLeftRoom).
 */
public class EntranceLeftRoomReq extends BaseReq<Object> {
    /** 班级id */
    private String classId;
    /** 课节id */
    private String lessonId;
    /** 学生id */
    private String studentId;
    /** IN 进入，OUT 离开 */
    private String status;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * Takes "IN" or "OUT"; the setter stores any string without checking it.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
