/*
 * Reaches BPAboutActivity as a user would, by clicking row 4 of MySettingActivity's list and
 * building the screen from the intent that click started. It then checks the version row, that
 * rows 1 to 3 each open BPWebViewActivity with their own page, and that the back icon finishes the
 * screen. ButterKnifeClicks.enable() runs before each test, ahead of any activity being built.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenia.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BPAboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clicksEnabled() throws Exception {
        ButterKnifeClicks.enable();
    }

    @Test
    public void versionShownAndRowsOpenTheirPages() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.list_item)).performItemClick(4); // 关于
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        BPAboutActivity about = Robolectric.buildActivity(BPAboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = about.findViewById(R.id.list_item);

        assertEquals("版本信息", ((TextView) rows.getChildAt(0).findViewById(R.id.menu_text)).getText().toString());
        assertEquals("1.0.19", ((TextView) rows.getChildAt(0).findViewById(R.id.right_tv)).getText().toString());
        shadowOf(rows).performItemClick(0);
        // The version row opens nothing, so no intent is waiting.
        assertNull(shadowOf(app).getNextStartedActivity());
        String[] pages = {"article.php?AId=21", "agreement.html", "privacy_policy.html"};
        for (int row = 1; row <= 3; row++) {
            shadowOf(rows).performItemClick(row);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(BPWebViewActivity.class.getName(), page.getComponent().getClassName());
            // Row r expects pages[r - 1]; only the end of the URL is compared, so the host does
            // not matter.
            assertTrue(page.getStringExtra(BPWebViewActivity.INTENT_KEY_URL).endsWith(pages[row - 1]));
        }

        about.findViewById(R.id.iv_back).performClick();
        // Idling the main looper runs whatever the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
    }
}
