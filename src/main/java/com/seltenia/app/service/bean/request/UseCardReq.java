/*
 * Reports one student using a skill card during a class lesson. It names the card and its record
 * id, and gives the user and the target by uuid.
 */
package com.seltenia.app.service.bean.request;

/**
 * 使用技能卡 (course/postUserUseCard).
 */
public class UseCardReq extends BaseReq<Object> {
    /** 卡牌id */
    private String cardId;
    /** 卡牌记录id */
    private String cardRecordId;
    /** 使用者 uuid */
    private String fromStudentId;
    /** 被使用者 uuid */
    private String toStudentId;
    /** 班级课节id */
    private String classLessonId;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardRecordId(String cardRecordId) {
        this.cardRecordId = cardRecordId;
    }

    public void setFromStudentId(String fromStudentId) {
        this.fromStudentId = fromStudentId;
    }

    /**
     * The setter does not compare this with the user's uuid, so both may hold the same student.
     */
    public void setToStudentId(String toStudentId) {
        this.toStudentId = toStudentId;
    }

    public void setClassLessonId(String classLessonId) {
        this.classLessonId = classLessonId;
    }
}
