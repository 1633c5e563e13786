/*
 * Boots the app under Robolectric against a StubServer on port 18090 and follows its chain of
 * activity starts, saving a PNG for each screen and each newly shown dialog. It builds the
 * manifest's LAUNCHER activity, then idles the paused main looper in quarter-second steps. It
 * shoots the first frame and any new dialog until the app starts another activity, which is the
 * next one built.
 */
package com.seltenia.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.seltenia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (run by `mvn test -Pstart`): the stand-in server, then the app as Android runs it —
 * the Application from the manifest, the LAUNCHER activity, then every activity the app itself
 * starts — driving the looper and the clock, with a PNG of each screen that opens in
 * target/screens/. It plays no part of a user and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        // Started first and stopped in finally, so the app's network calls during startup have a
        // server to reach.
        StubServer server = StubServer.start(18090);
        try {
            screens.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Resolves this package's LAUNCHER activity and makes the intent explicit, because
            // buildActivity needs a concrete class.
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, info.activityInfo.name);
            Intent next = launch;
            Dialog shownDialog = null;
            // At most 20 activities are followed; the chain ends early when an activity starts
            // none within its 40 ticks.
            for (int step = 0; next != null && step < 20; step++) {
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Cleared so the tick loop runs until this activity starts another one.
                next = null;
                // up to 10 s of app time, a quarter second at a time
                for (int tick = 0; tick < 40 && next == null; tick++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // A shot is taken on each activity's first tick and whenever a different
                    // showing dialog appears; shownDialog carries across activities, so the same
                    // dialog is not shot twice.
                    if (tick == 0 || dialog != null && dialog != shownDialog && dialog.isShowing()) {
                        shownDialog = dialog;
                        shot(activity, dialog != null && dialog.isShowing() ? dialog : null);
                    }
                    // A non-null intent ends the ticks and becomes the next activity built.
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The activity's window, with a showing dialog drawn centred over it.
     */
    private void shot(Activity activity, Dialog dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, WIDTH, HEIGHT);
        String name = activity.getClass().getSimpleName();
        if (dialog != null) {
            // Half-transparent black dims the screen behind the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            View decor = dialog.getWindow().getDecorView();
            // AT_MOST caps the dialog at 90% of the screen (648 by 1152) but lets it wrap its
            // content; the translate then centres it, so a 600-wide dialog starts at x = 60.
            decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT * 9 / 10, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.save();
            canvas.translate((WIDTH - decor.getMeasuredWidth()) / 2f, (HEIGHT - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
            name += "-dialog";
        }
        // The counter runs over the whole run, so the first shot of an activity named X is
        // 01-X.png and files sort in the order screens appeared.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        // EXACTLY makes the window fill the whole 720 by 1280 bitmap whatever size it would
        // otherwise choose.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }
}
