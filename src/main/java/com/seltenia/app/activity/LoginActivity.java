/*
 * Drives student sign-in: it restores saved credentials into the form, asks for microphone, camera
 * and storage permission when the join button is tapped, then posts a login request and handles
 * the reply asynchronously. A successful reply stores the student list, the auth token and the
 * remembered credentials in BPUserCacheInst. It then either logs straight in with the only student
 * or shows a dialog to pick one, and loginSuccess starts HomeActivity in a fresh task. Login
 * starts from onClick when the permission check passes, or from onRequestPermissionsResult after
 * the user grants permission. onResume also labels a switch button with the current server
 * environment.
 */
package com.seltenia.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltenia.app.EduApplication;
import com.seltenia.app.R;
import com.seltenia.app.base.BaseActivity;
import com.seltenia.app.base.BaseClassActivity;
import com.seltenia.app.cache.BPAppCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.seltenia.app.service.CommonService;
import com.seltenia.app.service.bean.request.LoginReq;
import com.seltenia.app.service.bean.response.BaseRes;
import com.seltenia.app.service.bean.response.StudentLoginResponseVo;
import com.seltenia.app.util.AppUtil;
import com.seltenia.app.util.StringUtil;
import com.google.gson.Gson;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.old.base.ToastManager;
import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXJsonUtil;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public class LoginActivity extends BaseActivity {


	/**
	 * These fields are filled by LoginActivity_ViewBinding and can be used only while the activity
	 * is bound.
	 */
	@BindView(R.id.et_login_name)
	protected EditText et_login_name;
	@BindView(R.id.et_login_password)
	protected EditText et_login_password;
	@BindView(R.id.rb_remember_password)
	protected CheckBox rb_remember_password;
	@BindView(R.id.forget_password)
	protected TextView forget_password;
	@BindView(R.id.bp_change_btn)
	protected Button bp_change_btn;



	private final Logger logger = EX_SLF_LogUtil.getAppLooger();
	/**
	 * Extra keys that onActivityResult reads from the result Intent.
	 */
	public static final String REASON = "reason";
	public static final String CODE = "code";//错误码
	private final String TAG = "LoginActivity";
	/**
	 * Matched in onActivityResult together with BaseClassActivity.RESULT_CODE.
	 */
	public static final int REQUEST_CODE_RTE = 909;//校验Rte权限
	/**
	 * Passed with the permission request; onRequestPermissionsResult continues the login only for
	 * this code.
	 */
	private final int REQUEST_CODE_RTC = 101;//校验音视频权限
	private final int EDULOGINTAG = 999;
	// 公钥
	private static final String PUBKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUrYU4G7v3C+TkDOH665eHXgaRIw6UIR3y4ENsUaa44cGm0piWjNnbrGo59f8MbV9IjslHB+X3QGIW1dgNS+TN1CFJovXAYsoqiLngEBShOjKJPpAlZel5smp5OZ91t9/LGWN8vjZmQ7Puftv48Ka5g0rDLK50ZcWj0ZsQK9Xm/QIDAQAB";
	public LoginActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.info("LoginActivity onCreate ");
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The switch button is hidden when EduApplication reports pro and shown otherwise.
		if (EduApplication.instance.isPro()) {
			bp_change_btn.setVisibility(View.GONE);
		} else {
			bp_change_btn.setVisibility(View.VISIBLE);
		}
		// The text names the environment; if none of the three checks matches, the button keeps
		// its previous text.
		if (BPAppCacheInst.INSTANCE.isTest()) {
			bp_change_btn.setText("测试" + "2021-07-02 12:31:42");
		} else if (BPAppCacheInst.INSTANCE.isPre()) {
			bp_change_btn.setText("预生产" + "2021-07-02 12:31:42");
		} else if (BPAppCacheInst.INSTANCE.isProduct()) {
			bp_change_btn.setText("生产" + "2021-07-02 12:31:42");
		}
	}

	public void change(View v) {
		startActivity(new Intent(this, BPTestActivity.class));
	}


	/**
	 * 登录表单提交 ;
	 */
	private void studentLogin2() {
		// The try covers only building and enqueuing the request; exceptions thrown later inside
		// the callbacks are not caught here.
		try {
			final String loginName = this.et_login_name.getText().toString();
			final String loginPassword = this.et_login_password.getText().toString();

			LoginReq loginReq = new LoginReq();
			loginReq.setM("user");
			loginReq.setA("studentLogin");
			loginReq.setPhoneNo(loginName);
			loginReq.setPassword(loginPassword);
			loginReq.setEncrytionKey(null);
			loginReq.setSign(null);

			logger.info("LoginActivity  studentLogin2 loginReq m:{} a:{} ", loginReq.getM(), loginReq.getA());
			// The call is asynchronous; Retrofit on Android runs the callbacks on the main thread,
			// so they can touch views and show toasts.
			RetrofitManager.instance().getService(SX_A_FixedConfig.instance.getHlpUrl(), CommonService.class)
					.studentLogin(loginReq.getM(), loginReq.getA(), loginReq)
					.enqueue(new Callback<BaseRes>() {
						@Override
						public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
							logger.info("LoginActivity  studentLogin2 onResponse: " + StringUtil.str(response));
							if (response != null && response.body() != null) {
								logger.info("LoginActivity  studentLogin2 onResponse: body " + response.body());

								if (response.body().isSuccess()) {
									//登录成功
									Gson gson = new Gson();
									// The value from getData is turned into a
									// StudentLoginResponseVo by serializing it to JSON and parsing
									// it back, which maps a generically parsed object onto the
									// typed class.
									StudentLoginResponseVo studentLoginResponseVo = gson.fromJson(gson.toJson(response.body().getData()), StudentLoginResponseVo.class);

									// Must be stored before selectStudent runs, because
									// selectStudent reads the list from the cache, not from this
									// local variable.
									BPUserCacheInst.INSTANCE.setStudentList(studentLoginResponseVo);

									logger.info("LoginActivity  studentLogin2 onResponse: StudentLoginResponseVo" + StringUtil.str(studentLoginResponseVo));
									ToastManager.showShort("登录成功");

									BPUserCacheInst.INSTANCE.setAuthToken(response.body().account);
									// Added to the shared RetrofitManager so that later requests
									// carry the token.
									RetrofitManager.instance().addHeader("authToken", response.body().account);


									// When the box is unchecked, the flag is cleared and the saved
									// name and password are overwritten with empty strings, so
									// initView restores nothing next time.
									if (rb_remember_password.isChecked()) {
										BPUserCacheInst.INSTANCE.setRememberPassword(true);
										BPUserCacheInst.INSTANCE.setLoginName(loginName);
										BPUserCacheInst.INSTANCE.setLoginPassword(loginPassword);
									} else {
										BPUserCacheInst.INSTANCE.setRememberPassword(false);
										BPUserCacheInst.INSTANCE.setLoginName("");
										BPUserCacheInst.INSTANCE.setLoginPassword("");
									}

									// Exactly one student logs in at once; any other count opens
									// the chooser.
									if (studentLoginResponseVo.getStudentLoginVos().size() == 1) {
										loginSuccess(studentLoginResponseVo.getStudentLoginVos().get(0));
									} else {
										selectStudent();
									}
								} else {
									ToastManager.showShort("登录失败： " + response.body().getMsg());

								}
							} else {
								ToastManager.showShort("登录失败");
							}

						}

						// Network and conversion failures land here, and the toast shows the
						// throwable's message.
						@Override
						public void onFailure(Call<BaseRes> call, Throwable t) {
							logger.info("LoginActivity  studentLogin2 onFailure:" + t.getMessage());
							ToastManager.showShort("登录失败： " + t.getMessage());

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {


		try {
			// The fields are filled only when remember was set, and null values are skipped so the
			// inputs stay as they are.
			boolean isrem = BPUserCacheInst.INSTANCE.isRememberPassword();
			rb_remember_password.setChecked(isrem);
			if (isrem) {

				String loginName = BPUserCacheInst.INSTANCE.getLoginName();
				if (loginName != null) {
					et_login_name.setText(loginName);
				}

				String loginPassword = BPUserCacheInst.INSTANCE.getLoginPassword();
				if (loginPassword != null) {
					et_login_password.setText(loginPassword);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	// AlertDialog
	private AlertDialog adStudents;
	/**
	 * Survives between openings of the chooser, so it reopens on the last student picked; it
	 * starts at 0.
	 */
	private int selectStudentIndex = 0;

	public void selectStudent() {
		logger.info("LoginActivity  selectStudent");

		List<String> list = new LinkedList();
		for (StudentLoginResponseVo.StudentLoginVo studentLoginVo : BPUserCacheInst.INSTANCE.getStudentList().getStudentLoginVos()) {
			// Each row shows the name and the last four characters of the phone number. For
			// example, name "Li" with "5550001234" gives "Li(1234)". substring needs the number to
			// have at least four characters.
			list.add(studentLoginVo.getName() + "(" + studentLoginVo.getPhoneNo().substring(studentLoginVo.getPhoneNo().length() - 4) + ")");
		}
		String[] items = list.toArray(new String[list.size()]);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ListRow);
		builder.setTitle("选择登录学生账号：");
		// Tapping a row only records the index and shows a toast; login waits for the positive
		// button.
		builder.setSingleChoiceItems(new ArrayAdapter<>(this, R.layout.radio_list, items),
				selectStudentIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(LoginActivity.this, items[which], Toast.LENGTH_SHORT)
								.show();
						logger.info("LoginActivity  selectStudent : onClick: " + which);
						selectStudentIndex = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// adStudents is assigned before show, so it is set by the time any button can be
				// pressed.
				adStudents.dismiss();
				logger.info("LoginActivity  selectStudent : " + which + ", " + selectStudentIndex);

				// Uses the index from the latest row tap, or the earlier one if no row was tapped
				// this time.
				loginSuccess(BPUserCacheInst.INSTANCE.getStudentList().getStudentLoginVos().get(selectStudentIndex));
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adStudents.dismiss();
			}
		});

		adStudents = builder.create();
		// The reply can arrive after the activity has started closing; showing a dialog on a
		// destroyed activity fails, so the dialog is skipped then.
		if (isDestroyed() || isFinishing()) return;
		adStudents.show();
	}

	private void loginSuccess(StudentLoginResponseVo.StudentLoginVo loginStudent) {
		logger.info("LoginActivity  loginSuccess LoginStudent:{}", EXJsonUtil.objToJson(loginStudent));

		BPUserCacheInst.INSTANCE.setLoginStudent(loginStudent);

		BPUserCacheInst.INSTANCE.setLogin(true);
		// The expiry is the current wall-clock time plus 60,480,000 ms, which is 16.8 hours.
		BPUserCacheInst.INSTANCE.setExpirationTime(System.currentTimeMillis() + 60480000L);

		Intent intent = new Intent();
		// Clearing the task removes LoginActivity from the back stack, so Back from HomeActivity
		// does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(LoginActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	private String encryptionPassword(String password) {
		return null;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied permission stops the flow with a toast.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				ToastManager.showShort(R.string.no_enough_permissions);
				return;
			}
		}
		switch (requestCode) {
			case REQUEST_CODE_RTC:

				studentLogin2();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without data carries no error code or reason, so it is ignored.
		if (data == null) {
			return;
		}
		// Get Rtc Verify Error Listener
		if (requestCode == REQUEST_CODE_RTE && resultCode == BaseClassActivity.RESULT_CODE) {
			// A missing code shows as -1 in the formatted message.
			int code = data.getIntExtra(CODE, -1);
			String reason = data.getStringExtra(REASON);
			ToastManager.showShort(String.format(getString(R.string.function_error), code, reason));
		}
	}


	@OnClick({R.id.btn_join, R.id.forget_password, R.id.iv_setting})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_join:
				// isFastClick filters rapid repeat taps before any permission request or network
				// call.
				if (!AppUtil.isFastClick()) {
					String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
					// When this returns true, login starts now; otherwise login waits for
					// onRequestPermissionsResult, which resumes it only for REQUEST_CODE_RTC with
					// every permission granted.
					if (AppUtil.checkAndRequestAppPermission(this, permissions, REQUEST_CODE_RTC)) {
						studentLogin2();
					}
				}
				break;
			case R.id.forget_password:
				Intent intent_forget_password = new Intent();
				intent_forget_password.setClass(this, UpdatePasswordActivity.class);
				startActivity(intent_forget_password);
				break;
			default:
				break;
		}
	}


}
