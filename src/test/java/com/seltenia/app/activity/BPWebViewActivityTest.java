/*
 * Tests the in-app web page screen under Robolectric by calling its WebViewClient and
 * WebChromeClient callbacks directly, since the shadow WebView only records what it was asked to
 * load. The first test opens the screen from the about list and checks the loaded URL and the
 * mixed-content mode. It then replays a page load, checks the progress bar and header title,
 * follows a link, goes back and closes the screen. The second test starts the screen with a title
 * and inline HTML, decodes the base64 payload handed to the view, and checks that the page's own
 * title does not replace the given one.
 */
package com.seltenia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltenia.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric's WebView renders nothing: the test plays the page (history entry, client callbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class BPWebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clicksEnabled() throws Exception {
        // Resets ButterKnife's shared click gate before each test, so the back and close clicks
        // here are not dropped because of a click an earlier test left pending.
        ButterKnifeClicks.enable();
    }

    /**
     * Replays a complete load of whatever URL the view was last asked to load. The history entry
     * is pushed first so that getUrl and the back-arrow logic see the new page. It then reports
     * start, 100% progress, the title and finish, in the same order the first test uses step by
     * step.
     */
    private static void pageLoads(WebView webView, String title) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebChromeClient().onReceivedTitle(webView, title);
        shadow.getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void urlLoadsWithTitleProgressBackInHistoryAndClose() {
        // The screen is reached through the about list, so the intent under test is the one the
        // app itself builds for list item 1.
        BPAboutActivity about = Robolectric.buildActivity(BPAboutActivity.class).setup().get();
        shadowOf((ListView) about.findViewById(R.id.list_item)).performItemClick(1); // the about page
        // getNextStartedActivity hands back the intent that the about click started, and the web
        // screen is built from it.
        BPWebViewActivity page = Robolectric.buildActivity(BPWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.gj_webview);
        ProgressBar progress = page.findViewById(R.id.gj_progress_bar);
        View back = page.findViewById(R.id.gj_head_left_ll);
        String first = "http://www.app.example/article.php?AId=21";
        assertEquals(first, shadowOf(webView).getLastLoadedUrl());
        // an https page loads no plain-http scripts or images
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // The manual replay starts by recording the first page in history, leaving exactly one
        // entry.
        shadowOf(webView).pushEntryToHistory(first);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, first, null);
        // A mid-load progress of 40 must show the bar at that value; only onPageFinished hides it
        // again.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "关于我们");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, first);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.ex_head_title_tv)).getText().toString());
        // With a single history entry there is nothing to go back to, so the back arrow stays
        // hidden.
        assertEquals(View.GONE, back.getVisibility());

        // a link on the page loads in the same view, and the back arrow appears
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.app.example/more.html"));
        // The override returning true means the activity loads the link itself. pageLoads then
        // replays that URL, which gives two history entries and makes the back arrow visible.
        pageLoads(webView, "更多");
        assertEquals(View.VISIBLE, back.getVisibility());
        // The back click steps the WebView back one entry to the first page instead of closing the
        // screen.
        back.performClick();
        assertEquals(first, webView.getUrl());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.gj_head_close_layout).performClick();
        // Runs what the close click left on the main looper before the finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void givenHtmlIsShownUnderTheGivenTitle() {
        // No URL extra is given, only a title and raw HTML that contains '#' and '%'.
        Intent intent = new Intent(app, BPWebViewActivity.class)
                .putExtra(BPWebViewActivity.INTENT_KEY_TITLE, "用户协议")
                .putExtra(BPWebViewActivity.INTENT_KEY_DATA, "<p style=\"color:#333\">条款 100%</p>");
        BPWebViewActivity page = Robolectric.buildActivity(BPWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.gj_webview);

        // '#' and '%' would end or escape a plain data URL: the page goes as base64
        assertEquals("base64", shadowOf(webView).getLastLoadData().encoding);
        // Decodes the payload to check the page the activity wraps around the given HTML.
        String html = new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\""));
        assertTrue(html.contains("<body><p style=\"color:#333\">条款 100%</p></body>"));
        // The page reports "data:text/html" as its title, yet the header must keep the title from
        // the intent.
        pageLoads(webView, "data:text/html");
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.ex_head_title_tv)).getText().toString());
    }
}
