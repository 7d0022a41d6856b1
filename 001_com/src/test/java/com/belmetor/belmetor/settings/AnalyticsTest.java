/*
 * Checks that opening the signed-in main screen reports the dashboard's screen view and the
 * signed-in user to each analytics service the app sets up. Most checks read Robolectric's
 * captured log lines for one tag each. For Mixpanel, the check reads the rows of its local SQLite
 * event queue instead. The test grants fine location, builds and sets up the main activity, and
 * waits until the "FA" tag has both messages before it pauses the activity and checks the rest.
 */
package com.belmetor.belmetor.settings;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsTest extends AppTest {

    @Test
    public void screenViewsAndTheUserReachEveryConfiguredService() throws Exception {
        signedIn("demo-session-token");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<InitActivity> main = Robolectric.buildActivity(InitActivity.class).setup();
        // The uuid is read from the test backend's store, so every log check below looks for the
        // same identifier the store holds.
        String user = backend.store().user("demo@example.com").get("uuid").getAsString();
        waitFor("the dashboard's view and the user", () -> logged("FA", "screen Dashboard")
                && logged("FA", "user " + user));
        // After the pause, the remaining tags are each asserted once with no wait; only the
        // Mixpanel queue is polled.
        main.pause();

        assertTrue(logged("GAv4", "&cd=Dashboard"));
        assertTrue(logged("Answers", "contentName=Dashboard"));
        assertTrue(logged("CrashlyticsCore", user));
        assertTrue(logged("MobileAnalytics", "view_page{name=Dashboard"));
        waitFor("the Mixpanel view", () -> mixpanelStored("\"event\":\"view_page\"", "\"name\":\"Dashboard\""));
    }

    private static boolean logged(String service, String text) {
        // Any captured line under that tag whose message contains the text counts as a match, and
        // a tag with no lines gives false.
        return ShadowLog.getLogsForTag(service).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Whether Mixpanel's local queue holds an event with all those parts. */
    private boolean mixpanelStored(String... parts) {
        // Until the app first writes to its queue the database file is absent, and opening a
        // missing file read-only would throw, so absence means no match yet.
        if (!app.getDatabasePath("mixpanel").exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor events = db.rawQuery("SELECT data FROM events", null)) {
            while (events.moveToNext()) {
                String event = events.getString(0);
                // A row's stored JSON text must contain every part as a plain substring.
                if (java.util.Arrays.stream(parts).allMatch(event::contains)) {
                    return true;
                }
            }
        }
        return false;
    }
}
