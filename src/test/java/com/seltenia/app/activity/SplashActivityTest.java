/*
 * Checks SplashActivity's first-launch consent dialog and what happens on a later launch.
 * firstLaunch clears the stored agreement flag before each test, so the dialog shows unless a test
 * sets the flag itself. Accepting the dialog stores consent and starts LoginActivity, and refusing
 * it finishes the activity and kills the process. The dialog's message holds two clickable links
 * that open the web page screen. With consent already stored, no dialog appears and login opens
 * after roughly two seconds of looper time.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.seltenia.app.R;
import com.seltenia.app.cache.BPAppCacheInst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void firstLaunch() {
        // The flag is kept in a cache singleton, so it is cleared here; each test then starts as a
        // first launch unless it sets the flag again.
        BPAppCacheInst.INSTANCE.setAgreementPolicy(false);
    }

    @Test
    public void consentIsStoredAndOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.gj_positive_layout).performClick();

        assertTrue(BPAppCacheInst.INSTANCE.isAgreementPolicy());
        assertFalse(dialog.isShowing());
        // getNextStartedActivity takes the intent off the shadow's queue of started activities, so
        // each started activity can be read only once.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingClosesTheApp() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.gj_negative_layout).performClick();

        assertTrue(splash.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM, which lets the test go on and
        // assert it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Refusing must leave the flag at the false value set by firstLaunch.
        assertFalse(BPAppCacheInst.INSTANCE.isAgreementPolicy());
    }

    @Test
    public void bracketedLinksOpenTheirPages() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.gj_msg_tv);
        // Exactly two spans are expected; the assertions below treat the first as the agreement
        // link and the second as the privacy link.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(message);
        // Each intent is read right after its click, because the queue hands out started
        // activities in order.
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        links[1].onClick(message);
        Intent privacy = shadowOf(splash).getNextStartedActivity();

        assertEquals(BPWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("INTENT_KEY_TITLE"));
        assertTrue(agreement.getStringExtra("INTENT_KEY_URL").endsWith("agreement.html"));
        assertEquals("隐私政策", privacy.getStringExtra("INTENT_KEY_TITLE"));
        assertTrue(privacy.getStringExtra("INTENT_KEY_URL").endsWith("privacy_policy.html"));
    }

    @Test
    public void laterLaunchSkipsTheDialogAndOpensLoginAfterTwoSeconds() {
        BPAppCacheInst.INSTANCE.setAgreementPolicy(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        // The 1900 ms step, followed by a 200 ms step, brackets the delay: nothing is started at
        // 1.9 s and login is started by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
