/*
 * Response to a card-use request, pairing one AnswerRes with a list of AnswerRes card entries;
 * both start null, so check each before use.
 */
package com.seltenia.app.service.bean.response;

import java.util.List;

public class PostUserUseCardRes {

    /**
     * 解释权使用信息
     */
    private AnswerRes theftInfo=null;

    /**
     * 卡牌信息
     */
    private List<AnswerRes> tagFrameCardInfoList=null;

    public AnswerRes getTheftInfo() {
        return theftInfo;
    }

    public void setTheftInfo(AnswerRes theftInfo) {
        this.theftInfo = theftInfo;
    }

    public List<AnswerRes> getTagFrameCardInfoList() {
        return tagFrameCardInfoList;
    }

    public void setTagFrameCardInfoList(List<AnswerRes> tagFrameCardInfoList) {
        this.tagFrameCardInfoList = tagFrameCardInfoList;
    }

}
