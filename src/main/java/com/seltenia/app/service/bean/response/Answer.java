package com.seltenia.app.service.bean.response;

import java.io.Serializable;

/**
 * One answer row of AnswerListAdapter: an image (address) and its text.
 */
public class Answer implements Serializable {
    private String answerImg;
    private String answerText;

    public String getAnswerImg() {
        return answerImg;
    }

    public String getAnswerText() {
        return answerText;
    }
}
