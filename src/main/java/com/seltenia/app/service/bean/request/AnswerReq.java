/*
 * Carries one student's answer to an in-class problem. It locates the problem by book, chapter and
 * section, and the student by class and class lesson. Callers fill it through setters that only
 * store the value. With no getters, the values leave the object only when it is serialized, next
 * to the m and a inherited from BaseReq, and a field never set stays null.
 */
package com.seltenia.app.service.bean.request;

/**
 * 提交课中答题信息 (course/postUserAnswerTeacherProblemRecord).
 */
public class AnswerReq extends BaseReq<Object> {
    /** 教材id */
    private String bookId;
    /** 章节id */
    private String chapterId;
    /** 节id */
    private String sectionId;
    /** 班级id */
    private String classId;
    /** 班级课节id */
    private String classLessonId;
    /** 学生id */
    private String studentId;
    /** 题目id */
    private String problemId;
    /** 学生所在小组 */
    private String studentTeamName;
    /** 所选答案 */
    private String problemAnswer;
    /** 答题时间（毫秒时间戳） */
    private String problemAnswerTime;
    /** 教室用户token */
    private String token;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Names the lesson within the class given to setClassId; the two ids are stored independently.
     */
    public void setClassLessonId(String classLessonId) {
        this.classLessonId = classLessonId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setStudentTeamName(String studentTeamName) {
        this.studentTeamName = studentTeamName;
    }

    public void setProblemAnswer(String problemAnswer) {
        this.problemAnswer = problemAnswer;
    }

    /**
     * Expects the millisecond timestamp as decimal text, such as String.valueOf of a
     * System.currentTimeMillis reading, not a formatted time.
     */
    public void setProblemAnswerTime(String problemAnswerTime) {
        this.problemAnswerTime = problemAnswerTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
