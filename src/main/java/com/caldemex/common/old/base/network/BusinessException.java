package com.caldemex.common.old.base.network;

/**
 * A server's answer that carries an error code. Without a code the code is -1.
 */
public class BusinessException extends RuntimeException {
    private int code = -1;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
