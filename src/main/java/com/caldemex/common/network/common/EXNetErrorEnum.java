/*
 * Fixed kinds of network failure, each pairing a string code with a readable description that
 * getCode and getDesc return.
 */
package com.caldemex.common.network.common;

public enum EXNetErrorEnum {
    /**
     * Codes run 100 to 102 in declaration order; they are strings, so compare them with equals,
     * not as numbers.
     */
    NOT_OK("100", "网络请求失败"),
    RESPONSE_HEADER_ERROR("101", "响应头校验失败"),
    EXCEPTION("102", "网络请求异常");

    private final String code;
    private final String desc;

    EXNetErrorEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
