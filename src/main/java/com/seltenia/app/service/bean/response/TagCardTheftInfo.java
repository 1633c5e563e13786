package com.seltenia.app.service.bean.response;

/**
 * The card record stolen from the local student (盗窃卡), pushed in the "card" user property.
 * It is the same card record as AnswerRes (cardId, cardRecordId, cardName), which is also the
 * type of the thief's PostUserUseCardRes.theftInfo.
 */
public class TagCardTheftInfo extends AnswerRes {
}
