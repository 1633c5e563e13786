package com.caldemex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caldemex.common.common.EXContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The common library's tests run in a plain Application: the library needs none of the app's, and
 * is set up here as the app's onCreate sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class EXTestBase {
    protected Application app;

    @Before
    public void initContext() {
        app = RuntimeEnvironment.getApplication();
        EXContext.getInstance().init(app);
    }

    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
