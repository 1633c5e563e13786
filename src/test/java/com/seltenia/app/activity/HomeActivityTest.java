/*
 * Drives the home screen against StubServerRule's server after logging in through ScreenSteps. It
 * covers the update prompt, the trial-course grid per tab, the banner, the my-classes and
 * user-center buttons, the back-key exit prompt, the app download with its install intent, and the
 * failure paths. Network replies arrive on other threads, so results are polled with await or
 * awaitStarted rather than asserted right after a click. Each test starts logged out, and openHome
 * logs in before building the screen. The forcedVersion rule is ordered outside the server rule,
 * so the data override is set before the server rule runs and is cleared after it.
 */
package com.seltenia.app.activity;

import static com.seltenia.app.activity.ScreenSteps.await;
import static com.seltenia.app.activity.ScreenSteps.awaitStarted;
import static com.seltenia.app.activity.ScreenSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldemex.common.old.base.network.RetrofitManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.seltenia.app.R;
import com.seltenia.app.StubServerRule;
import com.seltenia.app.cache.BPCourseCacheInst;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.constant.SX_A_FixedConfig;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Toast expected when a trial course's cover is tapped by a student who is not in that class.
     */
    private static final String NOT_OPEN = "该课程暂未开放旁听，请点击【我的课程】进入班级";

    /** The forced-update test runs the stand-in server on a copy of its data whose version is forced. */
    @Rule(order = 0)
    public final TestWatcher forcedVersion = new TestWatcher() {
        @Override
        protected void starting(Description test) {
            // Only methods whose names begin with "forced" get the modified data, so any new test
            // named that way also gets a forced update.
            if (test.getMethodName().startsWith("forced")) {
                System.setProperty("stub.data", forcedData());
            }
        }

        @Override
        protected void finished(Description test) {
            // Cleared after every test, including those that never set it, so the override cannot
            // reach the next test.
            System.clearProperty("stub.data");
        }
    };
    @Rule(order = 1)
    public StubServerRule server = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the shared user cache so each test starts logged out.
        BPUserCacheInst.INSTANCE.logout();
    }

    @Test
    public void homeShowsTheServersBannersAndTrialCoursesPerTab() throws Exception {
        HomeActivity home = openHome();
        AlertDialog update = awaitUpdateDialog();
        // Dismissing the update prompt with the negative button lets the rest of the screen be
        // used; idle runs the dismissal.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());

        RecyclerView grid = home.findViewById(R.id.rcv_suggest_classes);
        // The grid fills only after the trial-course reply, so the test waits for it to be visible
        // with both first-tab rows.
        await(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);
        assertEquals("拼读体验 A 班", className(grid, 0));
        assertEquals("拼读体验 B 班", className(grid, 1));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        await(() -> grid.getChildCount() == 1);
        assertEquals("口语体验班", className(grid, 0));
        grid.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NOT_OPEN, ShadowToast.getTextOfLatestToast());

        // The banner's first child is its ViewPager; the test waits for all three pages and at
        // least one laid-out child to click.
        ViewPager pager = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        await(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BPWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Banner links are resolved against the help base URL from SX_A_FixedConfig.
        assertEquals(SX_A_FixedConfig.instance.getHlpUrl() + "files/banner-1.html", web.getStringExtra(BPWebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void myClassesAndUserCenterOpenTheirScreensAndBackAsksFirst() throws Exception {
        HomeActivity home = openHome();
        ScreenSteps.pause();
        home.findViewById(R.id.btn_my_class).performClick();
        // The class list is fetched before the next screen starts, so the test waits for the start
        // and then finds both classes cached.
        assertEquals(MyClassesActivity.class.getName(), awaitStarted(app).getComponent().getClassName());
        assertEquals(2, BPCourseCacheInst.INSTANCE.getMyClasses().size());

        home.findViewById(R.id.btn_user_center).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The back key does not close home directly; it asks first, and the negative answer leaves
        // the screen open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedUnderAProgressDialogThenOfferedForInstall() throws Exception {
        // The download is written to external storage, so it must report as mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android binds the download service the manifest declares; here it runs in this process
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Confirms the manifest declares the download service, then builds it in this process and
        // registers its binder, so a bindService call from the download library connects to it.
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));

        HomeActivity home = openHome();
        // The positive answer starts the download, and the progress dialog is shown right away.
        awaitUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = home.getProgressDialog();
        assertTrue(progress.isShowing());
        // The install intent is started only once the download has finished.
        Intent install = awaitStarted(app);

        // the bar's value is not checked: for a file this small FileDownloader's threads may report
        // the progress before the size is known (-1), and the app then shows 0
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The package is shared through a content URI from the app's provider, with a read grant
        // so the installer can open it.
        assertEquals("content://com.seltenia.app.provider/app_update/app.apk", apk.toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(Environment.getExternalStorageDirectory(), "AppApdate/app.apk");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("Stand-in for the app package of version 1.0.20"));

        // a download that fails (FileDownloader's state is process-wide: one test downloads) frees the screen
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog update = awaitUpdateDialog();
        server.stop();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !again.getProgressDialog().isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutExternalStorageTheUpdateFailsAndFreesTheScreen() throws Exception {
        // With storage unmounted the update fails without waiting on the network, so an idle is
        // enough before checking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        HomeActivity home = openHome();
        awaitUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getProgressDialog().isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myClassesRefusedOrUnreachableShowWhyAndStayHome() throws Exception {
        HomeActivity home = openHome();
        awaitUpdateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Replacing the token header makes the server refuse the class-list request. The toast
        // carries its code and message, and nothing starts.
        RetrofitManager.instance().addHeader("authToken", "expired");
        ScreenSteps.pause();
        home.findViewById(R.id.btn_my_class).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("获取课程信息失败： 1002, 登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the server gone, the error text comes from the connection failure, so only the
        // prefix is checked.
        server.stop();
        ScreenSteps.pause();
        home.findViewById(R.id.btn_my_class).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        await(() -> !again.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取课程信息失败： "));
    }

    @Test
    public void forcedUpdateOffersNoLater() throws Exception {
        openHome();
        AlertDialog update = awaitUpdateDialog();
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // A forced update hides the negative button, leaving only the option to update.
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void withoutLoginHomeSendsBackToLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With nobody logged in, the screen redirects as soon as the queued work runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("你需要重新登录。。。", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private HomeActivity openHome() throws InterruptedException {
        // This account has one student, so login goes straight to home, and awaitStarted returns
        // the home intent.
        login(app, "13800000001", "123456", false);
        return Robolectric.buildActivity(HomeActivity.class, awaitStarted(app)).setup().get();
    }

    private static AlertDialog awaitUpdateDialog() throws InterruptedException {
        // Polls until the latest dialog is an AlertDialog, then checks it is the update prompt.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        return update;
    }

    private static String className(RecyclerView grid, int row) {
        // Reads the name from a laid-out row, so the row must already be a child of the grid.
        return ((TextView) grid.getChildAt(row).findViewById(R.id.tv_class_name)).getText().toString();
    }

    private static String forcedData() {
        try {
            // Reads the server's data file relative to the working directory and sets
            // appVersion.Android.forceUpdate to "YES". It writes the result to a temporary file
            // that is deleted when the JVM exits and returns that file's path. IOException is
            // wrapped because TestWatcher.starting cannot throw checked exceptions.
            JsonObject data = new Gson().fromJson(Files.readString(Paths.get("stubs/server/data.json")), JsonObject.class);
            data.getAsJsonObject("appVersion").getAsJsonObject("Android").addProperty("forceUpdate", "YES");
            File copy = File.createTempFile("data-forced", ".json");
            copy.deleteOnExit();
            Files.writeString(copy.toPath(), data.toString());
            return copy.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
