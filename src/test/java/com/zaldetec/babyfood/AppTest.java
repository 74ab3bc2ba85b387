/*
 * Base for the Robolectric tests. Each test starts a fresh backend server and makes the RxJava io
 * scheduler run work immediately, so replies wait only on the main looper and one idle delivers
 * them. Helpers start activities, click views, set the stored user, and read the latest toast and
 * the next started activity.
 */
package com.zaldetec.babyfood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldetec.babyfood.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

// Runs the app against the backend stand-in on the port that base_url names, its io work done at once.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Runs io work on the calling thread, so the observeOn step to the main thread is the only
        // wait left. The reset in stopServer keeps one test's hook from leaking into the next.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        server = new BackendServer(8089);
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaHooks.reset();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Passing null signs out, because putString removes the key.
     */
    protected static void login(String userID) {
        SharedUtil.putString("userID", userID);
    }

    // Lets posted work and short delays (pull-to-refresh, the double-click guard) run.
    protected static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
