/*
 * Gates startup on acceptance of the user agreement and privacy policy, then moves on to
 * LoginActivity. onCreate reads the acceptance flag from BPAppCacheInst. If it is set, splash()
 * waits SPLASH_DISPLAY_LENGHT ms and then calls next(). If it is not set, a dialog is shown: its
 * agree row stores the flag and calls next() at once, and its disagree row finishes and calls
 * EXUIUtil.exitApp(). The dialog is first built with tappable spans for the two documents; if that
 * throws, the exception is reported and a plain-text variant is shown, where tapping the message
 * opens only the user agreement.
 */
package com.seltenia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.seltenia.app.R;
import com.seltenia.app.cache.BPAppCacheInst;
import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.util.EXUIUtil;
import com.caldemex.common.view.EXDialog;

import org.slf4j.Logger;

public class SplashActivity extends AppCompatActivity {
	private static final String TAG = "SplashActivity";
	private final Logger logger = EX_SLF_LogUtil.getAppLooger();
	/**
	 * Delay in milliseconds before leaving the splash screen; 2000 gives a two-second pause.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	/**
	 * The prompt is assembled from these five pieces in order. The second and fourth pieces are
	 * also searched for in the assembled text to place the clickable spans, and each span lands on
	 * the first match, so neither title may also appear earlier in the text.
	 */
	private static final String DEFAULT_PRIVATEAGREEMENT_TXT_start = "我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用产品前，请务必审慎阅读";
	private static final String DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol = "《书戏英语用户协议》";
	private static final String DEFAULT_PRIVATEAGREEMENT_TXT_and = "和";
	private static final String DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl = "《书戏英语隐私政策》";
	private static final String DEFAULT_PRIVATEAGREEMENT_TXT_end = "内的所有条款。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		logger.info("SplashActivity onCreate ");
		// When the stored flag is true the dialog is skipped and the timed splash runs instead;
		// otherwise the user must agree or leave before reaching login.
		if (BPAppCacheInst.INSTANCE.isAgreementPolicy()) {
			splash();
		} else {
			try {
				// Any exception while building the spanned dialog is reported through
				// BPCrashReportUtil, and the plain dialog is shown so the user can still agree or
				// leave. One such exception is setSpan rejecting a start of -1 when a title is not
				// found.
				showPrivateAgreementAlert();
			} catch (Exception e) {
				BPCrashReportUtil.postCatchedException(e);
				//捕获为空或者发生异常
				showPrivateAgreementAlertError();
			}
		}

	}


	//开屏页暂停2秒
	private void splash() {
		// Runs next() on this thread's looper after SPLASH_DISPLAY_LENGHT ms, unless the user has
		// left the screen (Back) in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					next();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * Opens the login screen and finishes this activity, so Back from login does not return to the
	 * splash or the agreement prompt.
	 */
	private void next() {
		final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Dialog shown by either builder method. It is kept as a field so the agree handlers, which
	 * are created before the dialog exists, can dismiss it once it is assigned.
	 */
	private EXDialog privateagreementDialog = null;


	/**
	 * Plain-text variant of the prompt, with the same layout and texts. The message has no spans,
	 * and a tap anywhere on it opens the user agreement page in BPWebViewActivity.
	 */
	private void showPrivateAgreementAlertError() {

		EXDialog.Builder builder = new EXDialog.Builder(SplashActivity.this);
		// Asks the builder for a non-cancelable dialog, so the agree and disagree rows are the
		// intended way out.
		builder.setCanceledOnTouchOutside(false).setCancelable(false);
		View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.gj_dialog_guide_private_agreement, null);
		TextView msgtv = (TextView) view.findViewById(R.id.gj_msg_tv);
		msgtv.setText(DEFAULT_PRIVATEAGREEMENT_TXT_start +
				DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol +
				DEFAULT_PRIVATEAGREEMENT_TXT_and +
				DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl +
				DEFAULT_PRIVATEAGREEMENT_TXT_end);

		TextView title = (TextView) view.findViewById(R.id.gj_title_tv);
		TextView agreeTv = (TextView) view.findViewById(R.id.gj_positive_tv);
		TextView disagreeTv = (TextView) view.findViewById(R.id.gj_negative_tv);

		view.findViewById(R.id.gj_positive_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BPAppCacheInst.INSTANCE.setAgreementPolicy(true);
				if (privateagreementDialog != null && privateagreementDialog.isShowing()) {
					privateagreementDialog.dismiss();
				}
				// next() starts the login screen straight away; the two-second delay applies only
				// when the flag was already set in onCreate.
				next();
			}
		});
		view.findViewById(R.id.gj_negative_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//直接关闭
				finish();
				// Declining finishes this screen and then calls EXUIUtil.exitApp(). The agreement
				// flag is left unset, so the next onCreate shows the prompt again.
				EXUIUtil.exitApp();
			}
		});

		title.setText("用户注册协议与隐私政策");
		agreeTv.setText("同意并使用");
		disagreeTv.setText("不同意并退出");

		builder.setAllContentView(view);
		// The dialog is created after the row listeners are attached. Those listeners read
		// privateagreementDialog only when tapped, and by then it has been assigned.
		privateagreementDialog = builder.create();

		msgtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this, BPWebViewActivity.class);
				intent.putExtra("INTENT_KEY_URL", "https://cdn.reader-app.example/apps/android/shuxi_agreement.html");
				intent.putExtra("INTENT_KEY_TITLE", "用户协议");
				startActivity(intent);
			}
		});
		privateagreementDialog.show();

	}


	/**
	 * Builds the prompt text, then marks each document title with a ClickableSpan. Each span opens
	 * its page in BPWebViewActivity, passing the URL under INTENT_KEY_URL and the title under
	 * INTENT_KEY_TITLE.
	 */
	private void showPrivateAgreementAlert() {

		EXDialog.Builder builder = new EXDialog.Builder(SplashActivity.this);
		builder.setCanceledOnTouchOutside(false).setCancelable(false);
		View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.gj_dialog_guide_private_agreement, null);
		TextView msgtv = (TextView) view.findViewById(R.id.gj_msg_tv);
		SpannableStringBuilder builderString = new SpannableStringBuilder(
				DEFAULT_PRIVATEAGREEMENT_TXT_start +
						DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol +
						DEFAULT_PRIVATEAGREEMENT_TXT_and +
						DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl +
						DEFAULT_PRIVATEAGREEMENT_TXT_end);
		// The message view's current text from the layout is appended after the built prompt. The
		// spans below are placed at the first match, so they fall inside the prompt part.
		builderString.append(msgtv.getText());
		//userProtocol
		ClickableSpan spanUserProtocol = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SplashActivity.this, BPWebViewActivity.class);
				intent.putExtra("INTENT_KEY_URL",
						"https://cdn.reader-app.example/apps/android/shuxi_agreement.html");
				intent.putExtra("INTENT_KEY_TITLE", "用户协议");
				startActivity(intent);
			}


			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in R.color.main with no underline, replacing the default link
				// style.
				ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.main));    //设置文字颜色
				ds.setUnderlineText(false);    //去掉下划线
			}
		};
		// The span covers the first index of the title up to that index plus the title length. For
		// the user agreement this is from DEFAULT_PRIVATEAGREEMENT_TXT_start.length() to that plus
		// 10, because the 10-character title directly follows the opening sentence.
		builderString.setSpan(spanUserProtocol,
				builderString.toString().indexOf(DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol),
				builderString.toString().indexOf(DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol)
						+ DEFAULT_PRIVATEAGREEMENT_TXT_userProtocol.length(),
				0);
		//privateagreement
		ClickableSpan spanPrivateagreement = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SplashActivity.this, BPWebViewActivity.class);
				intent.putExtra("INTENT_KEY_URL",
						"https://cdn.reader-app.example/apps/android/shuxi_privacy_policy.html");
				intent.putExtra("INTENT_KEY_TITLE", "隐私政策");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.main));    //设置文字颜色
				ds.setUnderlineText(false);    //去掉下划线
			}
		};
		// The privacy policy title comes after the 10-character user-agreement title and the
		// one-character joining word. Its span therefore starts 11 characters after the
		// user-agreement span begins.
		builderString.setSpan(spanPrivateagreement,
				builderString.toString().indexOf(DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl),
				builderString.toString().indexOf(DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl)
						+ DEFAULT_PRIVATEAGREEMENT_TXT_privateagreementUrl.length(),
				0);
		msgtv.setText(builderString, TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
		// the titles would only be colored.
		msgtv.setMovementMethod(LinkMovementMethod.getInstance());

		TextView title = (TextView) view.findViewById(R.id.gj_title_tv);
		TextView agreeTv = (TextView) view.findViewById(R.id.gj_positive_tv);
		TextView disagreeTv = (TextView) view.findViewById(R.id.gj_negative_tv);

		view.findViewById(R.id.gj_positive_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here the dialog is dismissed before the flag is stored, while the plain variant
				// stores the flag first. Both finish before next() runs, so the result is the
				// same.
				if (privateagreementDialog != null && privateagreementDialog.isShowing()) {
					privateagreementDialog.dismiss();
				}
				BPAppCacheInst.INSTANCE.setAgreementPolicy(true);
				next();
			}
		});
		view.findViewById(R.id.gj_negative_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//直接关闭
				finish();
				EXUIUtil.exitApp();
			}
		});

		title.setText("用户注册协议与隐私政策");
		agreeTv.setText("同意并使用");
		disagreeTv.setText("不同意并退出");

		builder.setAllContentView(view);
		privateagreementDialog = builder.create();

		privateagreementDialog.show();

	}

}
