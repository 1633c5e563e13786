package com.seltenia.app.service.bean.request;

/**
 * Base of the requests to the app's backend and of the command messages sent through the room
 * chat.
 * <p>
 * m (module) and a (action) pick the /bookplay/{m}/{a} endpoint and are also sent in the body.
 * A command message instead fills account, mainCommand, subCommand, resultCode and msg, and is
 * sent as "###" + JSON + "###". The command fields are boxed, so a request that never sets them
 * leaves them out of its JSON, and the backend requests leave m and a out of command messages.
 * <p>
 * T is the payload type a command may name; none of the current messages carries a payload.
 */
public class BaseReq<T> {
    /** 模块 */
    private String m;
    /** 动作 */
    private String a;

    /** 发送者账号（学生id） */
    private String account;
    private Integer mainCommand;
    private Integer subCommand;
    private Integer resultCode;
    private String msg;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMainCommand(int mainCommand) {
        this.mainCommand = mainCommand;
    }

    public void setSubCommand(int subCommand) {
        this.subCommand = subCommand;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
