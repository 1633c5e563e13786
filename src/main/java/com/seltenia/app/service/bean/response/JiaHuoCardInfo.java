package com.seltenia.app.service.bean.response;

/**
 * One card framed onto the local student (嫁祸卡), an element of CardBean.tagFrameCardInfoList.
 * It is the card record of AnswerRes plus the number of rounds of the card already used up, as a
 * decimal string.
 */
public class JiaHuoCardInfo extends AnswerRes {

    private String hasUseCount;

    public String getHasUseCount() {
        return hasUseCount;
    }
}
