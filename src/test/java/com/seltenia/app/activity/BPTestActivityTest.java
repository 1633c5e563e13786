/*
 * Opens BPTestActivity and clicks its three environment buttons in turn, finding each by its label
 * through a depth-first search of the content view. After each click it checks the server type
 * stored in BPAppCacheInst, read by reflection. It also checks the Authorization header on
 * RetrofitManager, the toast and the build label.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.caldemex.common.util.EXPreferencesUtil;
import com.seltenia.app.R;
import com.seltenia.app.cache.BPAppCacheInst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BPTestActivityTest {

    /**
     * Each button stores its environment, runs initSwConfig again (its Authorization header comes
     * back) and shows the label; this build is a release build, where the label always reads 生产.
     */
    @Test
    public void eachEnvironmentButtonStoresItsChoiceAndRerunsTheConfig() throws Exception {
        BPTestActivity screen = Robolectric.buildActivity(BPTestActivity.class).setup().get();
        TextView label = screen.findViewById(R.id.bp_build_time_tv);
        String[][] buttons = {{"测试", "test"}, {"预生产", "pre"}, {"生产", "pro"}};
        for (String[] button : buttons) {
            // Removing the header first means its presence afterwards can only come from the
            // config run that the click started.
            RetrofitManager.instance().removeHeader("Authorization");
            button(screen.findViewById(android.R.id.content), button[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(button[1], storedServerType());
            assertNotNull(RetrofitManager.instance().getHeader("Authorization"));
            assertEquals("成功，" + button[0], ShadowToast.getTextOfLatestToast());
            // The label is the same for all three buttons, as the method comment says for a
            // release build.
            assertEquals("生产2021-07-02 12:31:42", label.getText().toString());
        }
    }

    private static Button button(View view, String text) {
        // contentEquals compares the CharSequence from getText with the label without converting
        // it to a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Children are searched only when the view is a ViewGroup, and the first match in
        // depth-first order wins; null means no such button, which makes the caller's click throw.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app keeps the choice in its own preferences and reads it only outside release builds. */
    private static String storedServerType() throws ReflectiveOperationException {
        // The field is private, hence the reflection; server_type is read with an empty default,
        // so a missing value fails the comparison instead of throwing.
        Field preferences = BPAppCacheInst.class.getDeclaredField("preferencesUtil");
        preferences.setAccessible(true);
        return ((EXPreferencesUtil) preferences.get(BPAppCacheInst.INSTANCE)).getString("server_type", "");
    }
}
