/*
 * Integer join-policy codes: 0 lets a user join directly, 1 refuses joining.
 */
package com.seltenia.app.service.bean.base;

public class VerifyType {
    /**
     * 允许加入-直接加入
     */
    public static final  int Allow=0;
    /**
     * 不允许加入
     */
    public static final  int NotAllow=1;

}
