package com.belmetor.belmetor.settings;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belmetor.autoplay.AlertsActivity;
import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSettingsTest extends AppTest {

    @Test
    public void alertsScreenAndDrawerListTheSettingsAndPatchASwitch() throws Exception {
        signedIn("demo-session-token");
        AlertsActivity screen = launch(AlertsActivity.class, null);
        switchOf(screen, "Daily score").performClick();
        waitFor("the screen's patch", () -> Boolean.FALSE.equals(sent(1, "score")));
        // A row scrolled away and back is bound again, to another position ("Voice messages", off,
        // now shows "Vehicle alerts", on): that changes neither setting.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(3), 2);
        assertEquals(false, screen.getCurrentData().get(3).get("value"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InitActivity main = drawnDashboard(launch(InitActivity.class, null));
        drawerItem(main, R.id.nav_settings_notifications);
        Switch score = switchOf(main, "Daily score");
        assertFalse(score.isChecked());
        score.performClick();
        waitFor("the drawer's patch", () -> Boolean.TRUE.equals(sent(2, "score")));
    }

    /** The switch of the listed row with that label, once the list has loaded. */
    private static Switch switchOf(android.app.Activity screen, String label) throws Exception {
        final Switch[] found = new Switch[1];
        waitFor(label, () -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (label.equals(((TextView) row.findViewById(R.id.titleTv)).getText().toString())) {
                    found[0] = row.findViewById(R.id.mainSwitch);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The value the n-th PATCH sent for that setting, or null before it is sent. */
    private Boolean sent(int n, String key) {
        List<JsonObject> sent = backend.store().posted("pushSettings");
        return sent.size() < n ? null : sent.get(n - 1).getAsJsonObject("config").getAsJsonObject(key).get("value").getAsBoolean();
    }
}
