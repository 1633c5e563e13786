package com.seltenia.app.service.bean.response;

/**
 * Answer of the app's backend, and the same shape read back from command messages and from the
 * "user" and "card" user properties.
 * <p>
 * resultCode 0 is success; any other code is a failure described by msg. data is the payload as
 * Gson reads it into Object (JSON objects become LinkedTreeMap), so callers convert it to their
 * own type. account carries the login token in the login answer and the target user (or room) of
 * a command message. mainCommand and subCommand name a command message's kind.
 */
public class BaseRes {
    private int resultCode;
    public String msg;
    public String account;
    private int mainCommand;
    private int subCommand;
    private Object data;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccount() {
        return account;
    }

    public int getMainCommand() {
        return mainCommand;
    }

    public int getSubCommand() {
        return subCommand;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseRes{" +
                "resultCode=" + resultCode +
                ", msg='" + msg + '\'' +
                ", account='" + account + '\'' +
                ", mainCommand=" + mainCommand +
                ", subCommand=" + subCommand +
                ", data=" + data +
                '}';
    }
}
