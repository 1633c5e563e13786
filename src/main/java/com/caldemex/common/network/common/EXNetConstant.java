/*
 * Default connect and read timeouts in seconds for EXNetConfig, plus a non-final static int.
 */
package com.caldemex.common.network.common;

public class EXNetConstant {

    public static final int NET_CONNECATION_TIME_DEFAULT = 10;
    public static final int NET_SO_TIME_DEFAULT = 10;

    public static int SECRET_KEY_REFRESH = 20;

}
