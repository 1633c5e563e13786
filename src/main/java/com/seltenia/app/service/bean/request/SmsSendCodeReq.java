/*
 * Asks the backend to send a verification code by text message to a phone number, with userType
 * naming the kind of user the number is for.
 */
package com.seltenia.app.service.bean.request;

/**
 * web版-发送短信验证码 (message/smsSendCode).
 */
public class SmsSendCodeReq extends BaseReq<Object> {
    /** 手机号 */
    private String phoneNo;
    /** 用户类型，如 STUDENT */
    private String userType;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
