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

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassLessonId() {
        return classLessonId;
    }

    public void setClassLessonId(String classLessonId) {
        this.classLessonId = classLessonId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getStudentTeamName() {
        return studentTeamName;
    }

    public void setStudentTeamName(String studentTeamName) {
        this.studentTeamName = studentTeamName;
    }

    public String getProblemAnswer() {
        return problemAnswer;
    }

    public void setProblemAnswer(String problemAnswer) {
        this.problemAnswer = problemAnswer;
    }

    public String getProblemAnswerTime() {
        return problemAnswerTime;
    }

    public void setProblemAnswerTime(String problemAnswerTime) {
        this.problemAnswerTime = problemAnswerTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
