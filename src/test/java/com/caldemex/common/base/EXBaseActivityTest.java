/*
 * Robolectric tests of EXBaseActivity through a minimal subclass, covering fragment stacking and
 * back navigation on R.id.main_fragment, an alert updated from a worker thread, and the navigation
 * header's back area. Each test builds the activity with a chosen layout, acts on it, then idles
 * the main looper so that posted work and fragment transactions run before the assertions.
 */
package com.caldemex.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.R;
import com.caldemex.common.network.common.EXNetError;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EXBaseActivityTest extends EXTestBase {

    /** A screen as the app writes one; its layout is set before it is built. */
    public static class HostActivity extends EXBaseActivity {
        /**
         * Static because Robolectric creates the activity and no constructor argument can carry
         * the layout, so start sets it before building.
         */
        static int layout;

        @Override protected int getLayoutResourceId() { return layout; }
        /**
         * The hooks are empty so that only EXBaseActivity's own behaviour is under test.
         */
        @Override protected void init() { }
        @Override protected void initView() { }
        @Override protected void initEvent() { }
        @Override protected void initData() { }
        @Override public void onNetError(EXNetError error) { }
        @Override public void setProhibitPublicLoading(boolean isTag) { }
        @Override public boolean isShowLoading() { return false; }

        /**
         * The fragment now in the main_fragment container, or null when there is none.
         */
        Fragment shown() {
            return getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        }
    }

    private static HostActivity start(int layout) {
        HostActivity.layout = layout;
        // setup drives create, start and resume, so the activity is showing before the test acts.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void show(HostActivity activity, Fragment fragment, String tag) {
        activity.showFragment(R.id.main_fragment, fragment, tag);
        // Fragment transactions may be committed asynchronously, and idling lets them run before
        // anything is checked.
        idleMain();
    }

    private static void back(HostActivity activity) {
        activity.onBackPressed();
        idleMain();
    }

    /** Back pops the top fragment; with one left it closes the screen. */
    @Test
    public void backWalksTheFragmentStack() {
        HostActivity activity = start(0);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        show(activity, first, "first");
        show(activity, second, "second");
        assertSame(second, activity.shown());

        back(activity);
        assertSame(first, activity.shown());
        assertFalse(activity.isFinishing());

        // With only first left, back finishes the activity instead of popping.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Showing a fragment that is already there does not stack it twice. */
    @Test
    public void showingAnAddedFragmentAgainDoesNotStackIt() {
        HostActivity activity = start(0);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        show(activity, first, "first");
        show(activity, second, "second");
        // Showing the same instance a second time must add no back-stack entry, so two backs are
        // enough to finish.
        show(activity, second, "second");

        back(activity);
        assertSame(first, activity.shown());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** An alert shown again from another thread takes its new text on the main thread. */
    @Test
    public void alertFromAWorkerThread() throws Exception {
        HostActivity activity = start(0);
        activity.showAlert("网络异常", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An array, so the lambda can record an exception thrown on the worker thread.
        Throwable[] failure = {null};
        Thread worker = new Thread(() -> {
            try {
                activity.showAlert("登录已过期\n请重新登录", null);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();
        // Runs what the worker posted to the main thread, where the new text has to be set.
        idleMain();
        assertNull(failure[0]);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("登录已过期\n请重新登录", message.getText().toString());
    }

    /** A layout with the header's back area gets it wired to back. */
    @Test
    public void headerBackAreaClosesTheScreen() {
        HostActivity activity = start(R.layout.ex_layout_navigation_head);
        // ex_head_left_ll comes from ex_layout_navigation_head, and clicking it must act as back.
        activity.findViewById(R.id.ex_head_left_ll).performClick();
        assertTrue(activity.isFinishing());
    }
}
