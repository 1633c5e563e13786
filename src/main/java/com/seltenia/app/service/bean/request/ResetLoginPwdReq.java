package com.seltenia.app.service.bean.request;

/**
 * 学员模块-重置登录密码/设置登录密码.
 * The new password is sent twice (newPassword, confirmPassword) together with the SMS code.
 */
public class ResetLoginPwdReq extends BaseReq<Object> {
    /** 手机号 */
    private String phoneNo;
    /** 用户类型，如 STUDENT */
    private String userType;
    /** 短信验证码 */
    private String smsVerifCode;
    /** 新密码 */
    private String newPassword;
    /** 确认密码 */
    private String confirmPassword;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setSmsVerifCode(String smsVerifCode) {
        this.smsVerifCode = smsVerifCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
