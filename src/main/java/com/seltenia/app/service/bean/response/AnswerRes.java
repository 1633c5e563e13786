/*
 * Serializable result of answering a problem, carrying the problem id, two score codes and details
 * of a card tied to the answer: its name, id, type, record id, usability and the blessing and poor
 * card flags. Every field is a string code, filled through setters or deserialization. getCardName
 * is the only getter that normalizes its value, so card names can be displayed without a null
 * check while every other getter may return null.
 */
package com.seltenia.app.service.bean.response;

import android.text.TextUtils;

import java.io.Serializable;

public class AnswerRes implements Serializable {

    private String problemId;
    private String cardName;
    private String status;//1=可使用，0=不能用
    private String hasBlessingGodCard;//判断是否使用祝福卡  0=无, 1=有
    private String hasPoorGodCard;//判断是否使用穷神卡 0=无, 1=有
    private String cardRecordId;//存入卡牌记录
    private String cardId;
    private String cardType;
    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    /**
     * Because the field name itself starts with "get", its accessors are getGetStudentAnswerScore
     * and setGetStudentAnswerScore.
     */
    private String getStudentAnswerScore;//0正确 2错误


    public String getCardName() {
        // TextUtils.isEmpty is true for both null and "", so a missing card name is returned as ""
        // rather than null.
        if(TextUtils.isEmpty(cardName)) return "";
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getHasBlessingGodCard() {
        return hasBlessingGodCard;
    }

    public void setHasBlessingGodCard(String hasBlessingGodCard) {
        this.hasBlessingGodCard = hasBlessingGodCard;
    }

    public String getHasPoorGodCard() {
        return hasPoorGodCard;
    }

    public void setHasPoorGodCard(String hasPoorGodCard) {
        this.hasPoorGodCard = hasPoorGodCard;
    }

    public String getCardRecordId() {
        return cardRecordId;
    }

    public void setCardRecordId(String cardRecordId) {
        this.cardRecordId = cardRecordId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public String getGetStudentAnswerScore() {
        return getStudentAnswerScore;
    }

    public void setGetStudentAnswerScore(String getStudentAnswerScore) {
        this.getStudentAnswerScore = getStudentAnswerScore;
    }

    /**
     * Kept as a string code, so compare it as text, e.g. "0".equals(getProblemScore()), not as a
     * number.
     */
    private String problemScore; //0 答对     1 答错

    public String getProblemScore() {
        return problemScore;
    }

    public void setProblemScore(String problemScore) {
        this.problemScore = problemScore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
