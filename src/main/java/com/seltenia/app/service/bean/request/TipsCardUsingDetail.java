/*
 * Holds one card-use conflict entry: the student who played a card, the student it was played on,
 * both students' names, and the card's name and id. An entry is built in one of two ways: the
 * six-argument constructor in a single step, or the empty constructor followed by the setters. All
 * six fields are private strings read back through the getters.
 */
package com.seltenia.app.service.bean.request;

/**
 * 解释权冲突列表封装
 */
public class TipsCardUsingDetail {

    /**
     * Id of the student who played the card; usingCardStudentName is the matching name.
     */
    private String usingCardStudentId;
    /**
     * Id of the student the card was played against; usedCardStudentName is the matching name.
     */
    private String usedCardStudentId;
    private String usingCardStudentName;
    private String usedCardStudentName;
    private String cardName;
    private String cardId;

    /**
     * Arguments follow field order: user id, target id, user name, target name, card name, card
     * id; swapping the two id pairs silently reverses who played on whom.
     */
    public TipsCardUsingDetail(String usingCardStudentId, String usedCardStudentId, String usingCardStudentName, String usedCardStudentName, String cardName, String cardId) {
        this.usingCardStudentId = usingCardStudentId;
        this.usedCardStudentId = usedCardStudentId;
        this.usingCardStudentName = usingCardStudentName;
        this.usedCardStudentName = usedCardStudentName;
        this.cardName = cardName;
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Lets the object be created empty and filled field by field through the setters.
     */
    public TipsCardUsingDetail() {
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getUsingCardStudentId() {
        return usingCardStudentId;
    }

    public void setUsingCardStudentId(String usingCardStudentId) {
        this.usingCardStudentId = usingCardStudentId;
    }

    public String getUsedCardStudentId() {
        return usedCardStudentId;
    }

    public void setUsedCardStudentId(String usedCardStudentId) {
        this.usedCardStudentId = usedCardStudentId;
    }

    public String getUsingCardStudentName() {
        return usingCardStudentName;
    }

    public void setUsingCardStudentName(String usingCardStudentName) {
        this.usingCardStudentName = usingCardStudentName;
    }

    public String getUsedCardStudentName() {
        return usedCardStudentName;
    }

    public void setUsedCardStudentName(String usedCardStudentName) {
        this.usedCardStudentName = usedCardStudentName;
    }

    @Override
    public String toString() {
        return "TipsCardUsingDetail{" +
                "usingCardStudentId='" + usingCardStudentId + '\'' +
                ", usedCardStudentId='" + usedCardStudentId + '\'' +
                ", usingCardStudentName='" + usingCardStudentName + '\'' +
                ", usedCardStudentName='" + usedCardStudentName + '\'' +
                ", cardName='" + cardName + '\'' +
                '}';
    }
}
