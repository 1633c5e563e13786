package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.seltenia.app.R;
import com.seltenia.app.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private UpdatePasswordActivity screen;

    /** Login's 忘记密码 opens the screen. */
    @Before
    public void openFromLogin() throws Exception {
        ButterKnifeClicks.enable();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // The screen is built from the intent the login screen started, so it receives the same
        // extras a real navigation would pass.
        screen = Robolectric.buildActivity(UpdatePasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view; the toast that follows (the stand-in server may answer first). */
    private String click(int id) throws Exception {
        // Clearing first makes await wait for this click's toast and not for one left over from an
        // earlier click.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // The looper is run while polling, because the server answers on its own thread.
        ScreenSteps.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 获取验证码 for 13800000001: its toast, and the code the stand-in server wrote to its log. */
    private String[] askForCode() throws Exception {
        type(R.id.my_phone, "13800000001");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output goes to a UTF-8 buffer only while the click runs; the finally block restores the
        // real stream even when the click times out.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        String toast;
        try {
            toast = click(R.id.verification_code_time);
        } finally {
            System.setOut(out);
        }
        // The pattern matches "SMS to 13800000001: " followed by six digits. If the server printed
        // no such line, the second element is null.
        Matcher sms = Pattern.compile("SMS to 13800000001: (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        return new String[]{toast, sms.find() ? sms.group(1) : null};
    }

    @Test
    public void smsCodeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        String[] sent = askForCode();
        TextView timer = screen.findViewById(R.id.verification_code_time);
        assertEquals("发送成功", sent[0]);
        // Right after sending, the button shows a 60 s countdown and is disabled.
        assertEquals("60s", timer.getText().toString());
        assertFalse(timer.isEnabled());
        // Advancing the main looper's clock by 60 s runs the countdown to its end with no real
        // wait; the button then reads 重新获取 and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", timer.getText().toString());
        assertTrue(timer.isEnabled());

        type(R.id.verification_code, sent[1]);
        type(R.id.new_password, "n3wpass");
        type(R.id.once_password, "n3wpass");
        assertEquals("修改成功", click(R.id.update_password_btn));
        // On success the screen starts LoginActivity, and awaitStarted polls until that intent
        // appears.
        assertEquals(LoginActivity.class.getName(), ScreenSteps.awaitStarted(app).getComponent().getClassName());

        // Signing in through the real login screen with the new password, and reaching
        // HomeActivity, shows that the server stored the change.
        ScreenSteps.login(app, "13800000001", "n3wpass", false);
        assertEquals(HomeActivity.class.getName(), ScreenSteps.awaitStarted(app).getComponent().getClassName());
    }

    @Test
    public void badInputIsRefusedWithItsMessage() throws Exception {
        type(R.id.my_phone, "1380000");
        // A seven-digit number is refused before any request is made, and the button stays
        // enabled, unlike after a successful send.
        assertEquals("请输入正确的手机号", click(R.id.verification_code_time));
        assertTrue(screen.findViewById(R.id.verification_code_time).isEnabled());

        String code = askForCode()[1];
        type(R.id.new_password, "n3wpass");
        type(R.id.once_password, "other");
        // The mismatch tip updates as soon as the confirmation is typed; no click is needed.
        assertEquals("密码设置不一样", ((TextView) screen.findViewById(R.id.once_password_tips)).getText().toString());
        // The code field is still empty, so its message comes before the mismatch message. This
        // shows the order in which the fields are checked.
        assertEquals("验证码不能为空", click(R.id.update_password_btn));
        type(R.id.verification_code, code);
        assertEquals("两次输入的密码不一致", click(R.id.update_password_btn));

        // Chooses a six-digit code that is not the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        type(R.id.once_password, "n3wpass");
        assertEquals("修改失败： 验证码错误或已过期", click(R.id.update_password_btn));
        // The forget-password intent was already taken in openFromLogin, so null here means the
        // failed reset started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
