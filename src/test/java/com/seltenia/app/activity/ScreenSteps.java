package com.seltenia.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seltenia.app.R;
import com.seltenia.app.util.AppUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a user does on the screens before the one under test, and waiting for the server. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /**
     * Runs the main looper (and its clock) while the stand-in server answers on its own thread,
     * until done holds; fails after about 10 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity the app starts. */
    static Intent awaitStarted(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A user's next tap comes well after the last one: AppUtil.isFastClick drops a tap within 500 ms
     * of the last (by the wall clock, which runs on across tests), so its memory of it is cleared.
     */
    static void pause() {
        try {
            Field last = AppUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the login screen, fills it in and taps 登录 (the permissions it asks for granted). */
    static LoginActivity login(Application app, String phone, String password, boolean remember) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rb_remember_password)).setChecked(remember);
        pause();
        login.findViewById(R.id.btn_join).performClick();
        return login;
    }
}
