/*
 * Serializable summary of one course class for a student: textbook level, course and class names
 * and ids, date strings, lesson progress, teacher, cover image and student type. Every numeric
 * field is boxed (Long or Integer), so any of them is null when the response omits it. Such values
 * must be null-checked before unboxing or arithmetic. Dates stay as raw strings and are neither
 * parsed nor checked here, so their format is whatever the response carries.
 */
package com.seltenia.app.service.bean.response;

import java.io.Serializable;

public class CourseDetail implements Serializable{
    private Long bookLevelId; //教材水平id（该字段为空，表示旧版本的课程列表）
    private String bookLevelName; //教材水平名称
    private String courseName; //课程名称
    private Long classId; //班级id
    private String className; //	班级名称
    /**
     * Start, end and recent times are plain strings; parse them with the response's own format
     * before comparing or sorting.
     */
    private String startAttendClassDate; //开课时间
    private String endAttendClassDate; //课程结束时间
    private String recentClassTime;  //班级往期最近上课时间
    /**
     * To show progress, combine this with totalLessons, e.g. currentLessons 3 and totalLessons 12
     * give 3/12; check both for null first.
     */
    private Integer currentLessons; //当前正在进行的课节排序
    private Integer totalLessons; //课程总课节数
    private Long teacherId;  //教师id
    private Long classLessonsId;  //班级课节id
    private String coverPhotoUrl; //封面图片，客户端自行添加前缀后显示
    private String studentType;   //学生类型   0:正式  1:试听


    public Long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

    public Long getClassLessonsId() {
        return classLessonsId;
    }

    public void setClassLessonsId(Long classLessonsId) {
        this.classLessonsId = classLessonsId;
    }

    /**
     * A null result marks an old-format entry, so branch on it before reading bookLevelName.
     */
    public Long getBookLevelId() {
        return bookLevelId;
    }

    public void setBookLevelId(Long bookLevelId) {
        this.bookLevelId = bookLevelId;
    }

    public String getBookLevelName() {
        return bookLevelName;
    }

    public void setBookLevelName(String bookLevelName) {
        this.bookLevelName = bookLevelName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStartAttendClassDate() {
        return startAttendClassDate;
    }

    public void setStartAttendClassDate(String startAttendClassDate) {
        this.startAttendClassDate = startAttendClassDate;
    }

    public String getEndAttendClassDate() {
        return endAttendClassDate;
    }

    public void setEndAttendClassDate(String endAttendClassDate) {
        this.endAttendClassDate = endAttendClassDate;
    }

    public String getRecentClassTime() {
        return recentClassTime;
    }

    public void setRecentClassTime(String recentClassTime) {
        this.recentClassTime = recentClassTime;
    }

    /**
     * Returns the boxed value as stored; assigning a null result to an int throws
     * NullPointerException.
     */
    public Integer getCurrentLessons() {
        return currentLessons;
    }

    public void setCurrentLessons(Integer currentLessons) {
        this.currentLessons = currentLessons;
    }

    /**
     * Same boxing rule as getCurrentLessons: null when absent, so never divide by it unchecked.
     */
    public Integer getTotalLessons() {
        return totalLessons;
    }

    public void setTotalLessons(Integer totalLessons) {
        this.totalLessons = totalLessons;
    }

    public String getStudentType() {
        return studentType;
    }

    public void setStudentType(String studentType) {
        this.studentType = studentType;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }


}
