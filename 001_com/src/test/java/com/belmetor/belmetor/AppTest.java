package com.belmetor.belmetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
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
        fresh(DataManager.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
        TimeZone.setDefault(null);
    }

    /** Replaces a manager's singleton (private constructor, ourInstance field) with a new one. */
    protected static void fresh(Class<?> manager) throws Exception {
        Constructor<?> create = manager.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = manager.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    /** Stores a session token as the app does after a log-in, then restores it as the app does at start. */
    protected void signedIn(String token) {
        app.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.userKey), token).commit();
        DataManager.currentDataManager().loadPreviousData(app);
    }

    /** The person's main screen, drawn, then Log out in its drawer. */
    protected void logOutFromDrawer(String token) throws Exception {
        signedIn(token);
        drawerItem(drawnDashboard(launch(InitActivity.class, null)), R.id.nav_item_logout);
    }

    /** The main screen once its dashboard is drawn, after the second of its two loads, which a drawer item must not race. */
    protected static InitActivity drawnDashboard(InitActivity main) throws Exception {
        waitFor("the drawn dashboard", () -> main.findViewById(R.id.tripsListView) != null
                && ((ListView) main.findViewById(R.id.tripsListView)).getAdapter() != null);
        return main;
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

    /**
     * Picks that day (zero-based month) in the date picker that the button opens, on a phone far west and on one far
     * east of UTC (at any hour one of them is on another day than UTC), and checks that the button shows that day each
     * time. The phone stays in the eastern zone.
     */
    protected static void pickDay(TextView button, int year, int month, int day) {
        for (String zone : new String[]{"Etc/GMT+12", "Etc/GMT-14"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            button.performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(year, month, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(zone, String.format("%02d/%02d/%d", day, month + 1, year), button.getText().toString());
        }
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

    protected static void assertScreen(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The text of the TextView with that id in a screen or a view. */
    protected static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of every shown TextView of the screen, one per line. */
    protected static String shownText(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    protected static void drawerItem(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    /** The title of the latest alert, or null. */
    protected static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getTitle() == null ? null : shadowOf(dialog).getTitle().toString();
    }

    protected static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** How many times a screen has closed its loading overlay, i.e. received an answer. */
    protected int loads() {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            count += Definitions.HIDE_LOADING_BROADCAST.equals(broadcast.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Calls the backend stand-in directly, with that session token (null for none). */
    protected JsonObject api(String token, String method, String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/api/" + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
