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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
