/*
 * Asks for a student's courses; both list endpoints take this same body and are told apart by m
 * and a.
 */
package com.seltenia.app.service.bean.request;

/**
 * 学员模块-课程列表 (course/queryClassListByStudentId, course/queryTrialCourseList).
 */
public class QueryClassesReq extends BaseReq<Object> {
    /** 学生id */
    private String studentId;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
