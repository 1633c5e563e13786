package com.seltenia.app.service.bean.request;

/**
 * 学员模块-学员登录 (user/studentLogin).
 * The password goes as typed; encrytionKey and sign are sent empty by the login screen.
 */
public class LoginReq extends BaseReq<Object> {
    /** 登录手机号 */
    private String phoneNo;
    /** 登录密码 */
    private String password;
    /** 加密密钥 */
    private String encrytionKey;
    /** 签名 */
    private String sign;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEncrytionKey(String encrytionKey) {
        this.encrytionKey = encrytionKey;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
