/*
 * Integer subscription codes: 0 means not subscribed, 1 means subscribed.
 */
package com.seltenia.app.service.bean.base;

public class SubscribeType {
    /** 否 */
    public static final int NotSubscribe=0;

    /** 是 */
    public static final int Subscribe=1;
}
