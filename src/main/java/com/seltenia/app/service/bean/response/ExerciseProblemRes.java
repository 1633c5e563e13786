/*
 * Serializable description of one exercise problem. It holds the book, chapter and section ids,
 * the prompt keyword, the answer and option list, a time limit, a score, and display-mode codes.
 * It also holds the ids in deductionCardStudentList. Display mode is chosen by comparing
 * answerWordType and answerWordPicType with the four public string constants. Both lists start as
 * empty ArrayLists, so a problem built without them iterates as empty, although their setters can
 * still store null. The nested AnswerOption holds each choice's value, image and word.
 */
package com.seltenia.app.service.bean.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseProblemRes implements Serializable {
    private  String chapterId;
    private  String sectionId;

    /**
     * Possible answerWordType values; the field is a free string, so any other value matches
     * neither constant.
     */
    public static final String AnswerWordType_chinese="chinese";
    public static final String AnswerWordType_english="english";

    /**
     * Possible answerWordPicType values, matched as strings with equals.
     */
    public static final String AnswerWordPicType_onlyText="onlyText";
    public static final String AnswerWordPicType_picText="picText";

    /**
     * 章节id
     * @return
     */
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
/**节id
 * @return
 */
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    private String bookId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 美音单词音频
     */
    private String wordAudio;

    public String getWordAudio() {
        // Null or empty audio becomes "", and every space becomes an underscore, e.g. "ice cream"
        // becomes "ice_cream"; the result is never null.
        if (TextUtils.isEmpty(wordAudio)) return "";
        return wordAudio.replace(" ", "_");

    }

    public void setWordAudio(String wordAudio) {
        this.wordAudio = wordAudio;
    }

    /**
     * Returns the stored list itself, not a copy, so the caller's edits change this object.
     */
    public ArrayList<String> getDeductionCardStudentList() {
        return deductionCardStudentList;
    }

    public void setDeductionCardStudentList(ArrayList<String> deductionCardStudentList) {
        this.deductionCardStudentList = deductionCardStudentList;
    }

    //关键词突袭时使用的属性,题目答对后的卡牌获取几率(　 20% 　 传0.2 )
    private String obtainCardRate;

    public String getObtainCardRate() {
        return obtainCardRate;
    }

    public void setObtainCardRate(String obtainCardRate) {
        this.obtainCardRate = obtainCardRate;
    }

    /**
     * 关键词突袭题型
     * spell-拼写 ；
     * picture-图片选择；
     * describe-词义描述；
     * word-单词翻译；
     */
    private String problemType;

    public String getProblemType() {
        return problemType;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    private  String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**题目id*/
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**关键词*/
    private String keyword;

    /**单词*/
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**选择题选项集合*/
    private List<AnswerOption> answerOptionsList=new ArrayList<>();

    public List<AnswerOption> getAnswerOptionsList() {
        return answerOptionsList;
    }

    public void setAnswerOptionsList(List<AnswerOption> answerOptionsList) {
        this.answerOptionsList = answerOptionsList;
    }

    /**有限回答时间*/
    private long limitAnswerTime;

    public long getLimitAnswerTime() {
        return limitAnswerTime;
    }

    public void setLimitAnswerTime(long limitAnswerTime) {
        this.limitAnswerTime = limitAnswerTime;
    }

    private long seqTimestamp;

    public long getSeqTimestamp() {
        return seqTimestamp;
    }

    public void setSeqTimestamp(long seqTimestamp) {
        this.seqTimestamp = seqTimestamp;
    }

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * The field carries an "is" prefix, so its accessors are isBanEnglishWord and
     * setBanEnglishWord.
     */
    private boolean isBanEnglishWord;

    public boolean isBanEnglishWord() {
        return isBanEnglishWord;
    }

    public void setBanEnglishWord(boolean banEnglishWord) {
        isBanEnglishWord = banEnglishWord;
    }

    @Override
    public String toString() {
        // Covers id, keyword, options, time limit, timestamp and score; options print through
        // AnswerOption's inherited Object.toString.
        return "ExerciseProblemRes{" +
                "id='" + id + '\'' +
                ", keyword='" + keyword + '\'' +
                ", answerOptions=" + answerOptionsList +
                ", limitAnswerTime=" + limitAnswerTime +
                ", seqTimestamp=" + seqTimestamp +
                ", score='" + score + '\'' +
                '}';
    }

    public String getAnswerWordType() {
        return answerWordType;
    }

    public void setAnswerWordType(String answerWordType) {
        this.answerWordType = answerWordType;
    }

    /**
     * 单词题答案显示时候的类型：chinese：显示中文，english：显示英文
     */
    private String answerWordType;

    public String getAnswerWordPicType() {
        return answerWordPicType;
    }

    public void setAnswerWordPicType(String answerWordPicType) {
        this.answerWordPicType = answerWordPicType;
    }

    /**
     * 单词图片类型：onlyText：只要文字，picText：选项中要显示图片
     */
    private String answerWordPicType;



    /**
     * 使用解释权的人的id
     */
    private ArrayList<String> deductionCardStudentList=new ArrayList<>();


    /**
     * One choice in a choice problem; getValue and getWord return "" for null or empty text, while
     * getImg returns the raw field, possibly null.
     */
    public static class AnswerOption implements Serializable{
        private String value;

        public String getValue() {
            if(TextUtils.isEmpty(value)) return "";
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getWord() {
            if(TextUtils.isEmpty(word)) return "";
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        private String img;
        private String word;
    }
}
