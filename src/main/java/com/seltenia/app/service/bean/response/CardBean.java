package com.seltenia.app.service.bean.response;

import java.util.List;

/**
 * Data of a card command (9999/1) in the local student's "card" user property: either a card of
 * theirs was stolen (tagCardTheftInfo), or cards were framed onto them (tagFrameCardInfoList).
 * Both stay null when the command omits them.
 */
public class CardBean {

    private TagCardTheftInfo tagCardTheftInfo;

    private List<JiaHuoCardInfo> tagFrameCardInfoList;

    public TagCardTheftInfo getTagCardTheftInfo() {
        return tagCardTheftInfo;
    }

    public List<JiaHuoCardInfo> getTagFrameCardInfoList() {
        return tagFrameCardInfoList;
    }
}
