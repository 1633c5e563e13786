package com.caldemex.common.network.common;

/**
 * Why a request failed: a code and a readable text.
 */
public class EXNetError {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
