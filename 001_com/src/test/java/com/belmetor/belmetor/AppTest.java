package com.belmetor.belmetor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in on the port that appSettings names, a fresh session per test (the
 * app's singletons outlive Robolectric's per-test Application), and waits for answers that arrive on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(18080);
        app = RuntimeEnvironment.getApplication();
        Constructor<DataManager> fresh = DataManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field instance = DataManager.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores a session token as the app does after a log-in, then restores it as the app does at start. */
    protected void signedIn(String token) {
        app.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.userKey), token).commit();
        DataManager.currentDataManager().loadPreviousData(app);
    }

    /** Runs the main looper, with real time passing for the app's requests and timers, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    /** The next screen the app opens, skipping the loading overlay. */
    protected Intent nextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("a new screen", () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && !intent.getComponent().getClassName().endsWith("LoadingActivity")) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
