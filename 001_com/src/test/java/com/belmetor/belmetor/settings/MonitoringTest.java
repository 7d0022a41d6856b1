/*
 * Checks what monitoring does at start-up. A driving event is stored locally before sign-in. The
 * test then expects three things: the push token posted as a contact point, a permission request
 * from monitoring, and, after the main looper advances five minutes of app time, a heartbeat event
 * plus the stored event posted while the local Realm table empties. The private sent helper scans
 * the backend's posted events for one of a given type.
 */
package com.belmetor.belmetor.settings;

import android.Manifest;
import android.location.Location;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DBManager.DBManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels.DrivingBehaviorEventModel;
import com.belmetor.belmetor.Modules.Managers.RealTimeDataManager.RealTimeDataManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitoringTest extends AppTest {

    @Test
    public void pushTokenIsRegisteredThenHeartbeatAndStoredEventsAreSynced() throws Exception {
        // A fresh monitor, as at process start: its timers live on this test's main looper.
        fresh(RealTimeDataManager.class);
        Location where = new Location("gps");
        where.setLatitude(-33.42);
        where.setLongitude(-70.61);
        // The event is stored through the app's own database manager before launch, so the sync
        // has a pending row to send.
        new DBManager().storeDrivingEventData(new DrivingBehaviorEventModel(where, "accel"));

        // Location for the map only: monitoring waits for the phone-state permission too.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signedIn("demo-session-token");
        InitActivity main = launch(InitActivity.class, null);
        waitFor("the contact point", () -> backend.store().posted("contactpoints").size() == 1);
        // The contact point must carry the same token that the Firebase instance reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                backend.store().posted("contactpoints").get(0).get(Definitions.NOTIF_TOKEN_KEY).getAsString());
        waitFor("the monitoring's permission request", () -> shadowOf(main).getLastRequestedPermission() != null);

        // Advancing the main looper by 300 seconds of app time lets its scheduled timers fire
        // without waiting in real time.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        // The Realm query uses the test thread's default instance; an empty result means no stored
        // driving event remains.
        waitFor("the heartbeat and the stored event", () -> sent(Definitions.HEART_BEAT_KEY) && sent("accel")
                && Realm.getDefaultInstance().where(DrivingBehaviorEventModel.class).findAll().isEmpty());
    }

    private boolean sent(String type) {
        for (JsonObject event : backend.store().posted("events")) {
            // Only the type field is compared; the first match ends the scan, and an empty list
            // gives false.
            if (type.equals(event.get(Definitions.TYPE_KEY).getAsString())) {
                return true;
            }
        }
        return false;
    }
}
