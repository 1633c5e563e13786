/*
 * Serializable card display model pairing a float array position, an int image value and a card
 * number string, each reached through plain accessors.
 */
package com.seltenia.app.service.bean.response;

import java.io.Serializable;

public class CardDemo implements Serializable {

    private float[] position;
    private int cardImg;
    private String cardNum;

    public float[] getPosition() {
        return position;
    }

    /**
     * The array reference is stored as passed, not copied, so later changes the caller makes to it
     * show through getPosition.
     */
    public void setPosition(float[] position) {
        this.position = position;
    }

    public int getCardImg() {
        return cardImg;
    }

    public void setCardImg(int cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
