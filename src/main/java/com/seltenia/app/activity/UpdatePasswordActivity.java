/*
 * Lets the user reset the login password using a phone number and an SMS code. Two text watchers
 * registered in onCreate keep the inline tips and the isTheSame flag current as the user types.
 * onClick, wired through the binding class, routes the back, submit and code buttons. The code
 * button checks the number and calls getVerificationCode(), which starts a 60-second countdown on
 * success. The submit button validates every field in order and calls resetLoginPwd(), which on
 * success restarts the task at LoginActivity; both requests go asynchronously through a
 * CommonService built by RetrofitManager on the URL from SX_A_FixedConfig.
 */
package com.seltenia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.adapter.VerificationCodeTimeView;
import com.seltenia.app.base.BaseActivity;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.ResetLoginPwdReq;
import com.seltenia.app.service.bean.request.SmsSendCodeReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.util.StringUtil;
import com.seltenia.app.utils.PhoneUtils;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码界面
 */
public class UpdatePasswordActivity extends BaseActivity {
    /**
     * The fields are protected, not private, because UpdatePasswordActivity_ViewBinding assigns
     * them directly from the same package.
     */
    @BindView(R.id.my_phone)
    protected EditText my_phone;

    @BindView(R.id.verification_code)
    protected EditText verification_code;

    @BindView(R.id.new_password)
    protected EditText new_password;

    @BindView(R.id.once_password)
    protected EditText once_password;

    @BindView(R.id.verification_code_time)
    protected VerificationCodeTimeView verification_code_time;

    @BindView(R.id.new_password_tips)
    protected TextView new_password_tips;

    @BindView(R.id.once_password_tips)
    protected TextView once_password_tips;

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();
    /**
     * Set by the confirmation field's watcher, and again by the new password's: it is true only
     * when the confirmation is non-blank and equal to the new password.
     */
    private boolean isTheSame = false;




    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound view fields are used right after super.onCreate, so they must be populated by
        // then or this line throws NullPointerException.
        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isBlank treats whitespace-only input, such as two spaces, as empty, so the tip
                // appears for it too.
                if (StringUtils.isBlank(new_password.getText().toString())) {
                    new_password_tips.setText("密码不能为空");
                    new_password_tips.setVisibility(View.VISIBLE);
                } else {
                    new_password_tips.setVisibility(View.GONE);
                }
                // The flag is recomputed here so that editing the new password after a matching
                // confirmation clears it. For example, with both fields "abc", changing the new
                // one to "abcd" makes isTheSame false. Only the flag is refreshed here; the
                // confirmation tip is not.
                isTheSame = StringUtils.isNotBlank(once_password.getText().toString())
                        && once_password.getText().toString().equals(new_password.getText().toString());

            }
        });
        once_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three branches either sets the tip text or hides it, and sets
                // isTheSame to match what it decided.
                if (StringUtils.isBlank(once_password.getText().toString())) {
                    once_password_tips.setText("密码不能为空");
                    once_password_tips.setVisibility(View.VISIBLE);
                    isTheSame = false;
                } else {
                    if (once_password.getText().toString().equals(new_password.getText().toString())) {
                        once_password_tips.setVisibility(View.GONE);
                        isTheSame = true;
                    } else {
                        once_password_tips.setText("密码设置不一样");
                        once_password_tips.setVisibility(View.VISIBLE);
                        isTheSame = false;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {

    }
    //发送验证码
    private  void getVerificationCode() {
        // The module and action names go into the request body and are also passed as separate
        // call arguments via getM() and getA(). userType is fixed to STUDENT.
        SmsSendCodeReq req = new SmsSendCodeReq();
        req.setA("smsSendCode");
        req.setM("message");
        req.setPhoneNo(my_phone.getText().toString());
        req.setUserType("STUDENT");
        CommonService service = RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class);
        // enqueue runs the call off the main thread. Retrofit on Android delivers these callbacks
        // on the main thread, which the toasts and the countdown rely on.
        service.smsSendCode(req.getM(), req.getA(), req).enqueue(new Callback<BaseRes>() {
            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
                logger.info("UpdatePasswordActivity getVerificationCode smsSendCode onFailure:" + throwable.getMessage());
                ToastManager.showShort("请求失败");
            }

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("UpdatePasswordActivity getVerificationCode smsSendCode onSuccess: " + StringUtil.str(response));
                // A response with no body shows nothing. Only a parsed body reports either success
                // or the server's msg.
                if (response != null && response.body() != null) {
                    if (response.body().isSuccess()) {
                        //发送成功则开始倒计时
                        verification_code_time.start(60L);
                        ToastManager.showShort("发送成功");

                    } else {
                        ToastManager.showShort("发送失败： "+response.body().getMsg());
                    }
                }
            }
        });
    }
    //重置密码
    private void resetLoginPwd(){
        // Sends the phone number, SMS code, new password and confirmation together. The values are
        // read from the fields at call time, after onClick has checked that none is blank and that
        // isTheSame is true.
        ResetLoginPwdReq req = new ResetLoginPwdReq();
        req.setA("resetLoginPwd");
        req.setM("user");
        req.setPhoneNo(my_phone.getText().toString());
        req.setUserType("STUDENT");
        req.setSmsVerifCode(verification_code.getText().toString());
        req.setConfirmPassword(once_password.getText().toString());
        req.setNewPassword(new_password.getText().toString());
        CommonService service = RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class);
        service.resetLoginPwd(req.getM(), req.getA(), req).enqueue(new Callback<BaseRes>() {
            @Override
            public void onFailure(Call<BaseRes> call, Throwable throwable) {
                logger.info("UpdatePasswordActivity resetLoginPwd resetLoginPwd onFailure:" + throwable.getMessage());
                ToastManager.showShort("请求失败");
            }

            @Override
            public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                logger.info("UpdatePasswordActivity resetLoginPwd smsSendCode onSuccess: " + StringUtil.str(response));
                if (response != null && response.body() != null) {
                    if (response.body().isSuccess()) {
                        ToastManager.showShort("修改成功");
                        Intent intent = new Intent();
                        // CLEAR_TASK together with NEW_TASK removes every activity in the current
                        // task before LoginActivity starts, so Back cannot return to this screen
                        // or any earlier one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(UpdatePasswordActivity.this,LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastManager.showShort("修改失败： "+response.body().getMsg());
                    }
                }
            }
        });
    }

    @OnClick({R.id.update_password_back, R.id.update_password_btn, R.id.verification_code_time})
    public void onClick(View view) {
        // One switch on the clicked view's id picks the action for the three views wired by the
        // binding class.
        switch (view.getId()) {
            case R.id.update_password_back:
                finish();
                break;
            case R.id.update_password_btn:
                // Checks run in this order and stop at the first failure, showing one toast:
                // phone, code, new password, confirmation, then the isTheSame flag kept by the
                // watchers. For example, a blank code together with blank passwords reports only
                // the code.
                if (StringUtils.isBlank(my_phone.getText().toString())) {
                    ToastManager.showShort("手机号不能为空");
                }else if (StringUtils.isBlank(verification_code.getText().toString())) {
                    ToastManager.showShort("验证码不能为空");
                }else if (StringUtils.isBlank(new_password.getText().toString())) {
                    ToastManager.showShort("密码不能为空");
                }else if (StringUtils.isBlank(once_password.getText().toString())) {
                    ToastManager.showShort("确认密码不能为空");
                } else if (!isTheSame) {
                    ToastManager.showShort("两次输入的密码不一致");
                } else {
                    //修改密码调用
                    resetLoginPwd();
                }
                break;
            case R.id.verification_code_time:
                // Requesting a code needs a non-blank number that passes PhoneUtils.isPhoneLegal.
                // A number that fails the check only gets a toast, and no request is sent.
                if (StringUtils.isBlank(my_phone.getText().toString())) {
                    ToastManager.showShort("手机号不能为空");
                } else if (PhoneUtils.isPhoneLegal(my_phone.getText().toString())) {
                    //执行获取验证码操作
                    getVerificationCode();
                } else {
                    ToastManager.showShort("请输入正确的手机号");
                }
                break;
        }
    }
}
