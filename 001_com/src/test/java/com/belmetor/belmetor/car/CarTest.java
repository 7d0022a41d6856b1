/*
 * Tests the demo user's car screens: car health from the vehicle down to one trouble code, the map
 * that follows the car, and the performance charts. mainScreenWithLastPosition signs in with the
 * demo session and waits until the DataManager's current vehicle has a last position, which both
 * screens opened from the main screen depend on. delivered passes each started intent through a
 * Parcel, so the screens receive their models the way the system would hand them over. The map
 * test moves the device on the backend's store and checks that the single marker follows. The
 * charts are compared point by point with the metrics the backend returns for the same token.
 */
package com.belmetor.belmetor.car;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.CarDetailActivity;
import com.belmetor.belmetor.Modules.Activities.CarSectionDetailActivity;
import com.belmetor.belmetor.Modules.Activities.DTCDetailActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.PerformanceActivity;
import com.belmetor.belmetor.Modules.Activities.WhereIsMyCarActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.R;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car health, where is my car and performance, for the demo user whose vehicle has a device. */
public class CarTest extends AppTest {

    private InitActivity mainScreenWithLastPosition() throws Exception {
        signedIn("demo-session-token");
        InitActivity main = launch(InitActivity.class, null);
        // The current vehicle is null until the main data arrives, hence the null check before
        // reading its location.
        waitFor("the vehicle's last position", () -> vehicle() != null && vehicle().getLastLocation() != null);
        return main;
    }

    private static VehicleModel vehicle() {
        return DataManager.currentDataManager().getCurrentVehicle();
    }

    /** The next screen's intent as the system hands it over: written to a parcel and read back. */
    private Intent delivered() throws Exception {
        Parcel parcel = Parcel.obtain();
        nextScreen().writeToParcel(parcel, 0);
        // The read must start at offset 0. After writing, the position is at the end and
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Recycled only after the Intent has been read out of the parcel, which the returned
        // object no longer needs.
        parcel.recycle();
        return intent;
    }

    private static boolean markedAt(GoogleMap map, double lat, double lng) {
        // Exactly one marker is required, so a stale marker left at the old spot also fails the
        // check.
        if (map.getMarkers().size() != 1) return false;
        LatLng at = map.getMarkers().get(0).getPosition();
        // Exact comparison: both sides come from the same stored coordinates, with no arithmetic
        // in between.
        return at.latitude == lat && at.longitude == lng;
    }

    @Test
    public void carHealthFromTheVehicleDownToATroubleCode() throws Exception {
        mainScreenWithLastPosition().findViewById(R.id.vehicleLayout).performClick();
        CarDetailActivity car = launch(CarDetailActivity.class, delivered());
        VehicleModel arrived = car.getIntent().getParcelableExtra(Definitions.PARAM_1);
        // The vehicle must survive the parcel round trip: its location and a nested health color
        // still equal the ones the DataManager holds.
        assertEquals(vehicle().getLastLocation().getLat(), arrived.getLastLocation().getLat(), 0);
        assertEquals(vehicle().getHealth().getServices().getBgColor(), arrived.getHealth().getServices().getBgColor());

        ListView sections = car.findViewById(R.id.listView);
        // Four sections. Their order fixes the icon expected for each one in the array below.
        waitFor("the sections", () -> sections.getAdapter().getCount() == 4);
        assertEquals(car.getString(R.string.ISSUES_ENGINE), text(car, R.id.statusTv));
        int[] icons = {R.drawable.carhealth_status_ok, R.drawable.carhealth_status_error,
                R.drawable.carhealth_status_ok, R.drawable.carhealth_status_warning};
        for (int i = 0; i < 4; i++) {
            ImageView icon = sections.getAdapter().getView(i, null, sections).findViewById(R.id.dtcStatusImageView);
            // Each row is built fresh through the adapter, and its icon is matched by the drawable
            // resource it was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Row 1 is the engine section, the one marked error above, so it reports problems.
        sections.performItemClick(null, 1, 1);
        CarSectionDetailActivity engine = launch(CarSectionDetailActivity.class, delivered());
        assertEquals("Motor", text(engine, R.id.titleTv));
        assertEquals(engine.getString(R.string.PROBLEMS_FOUND), text(engine, R.id.statusTv));

        ((ListView) engine.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        DTCDetailActivity code = launch(DTCDetailActivity.class, delivered());
        assertEquals("P0301", text(code, R.id.codeTv));
        assertEquals("Falla de encendido cilindro 1", text(code, R.id.descTv));
        // The cause is loaded as HTML through loadDataWithBaseURL, so the check looks inside that
        // data rather than at a URL.
        assertTrue(shadowOf((WebView) code.findViewById(R.id.causeWebView)).getLastLoadDataWithBaseURL().data.contains("Bujía"));
    }

    @Test
    public void whereIsMyCarFollowsThePolledPosition() throws Exception {
        // Location and phone-state permissions are granted before the main screen opens the map
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        mainScreenWithLastPosition().findViewById(R.id.lastLocationButtonMap).performClick();
        WhereIsMyCarActivity where = launch(WhereIsMyCarActivity.class, nextScreen());
        // A one-element array lets the async map callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) where.findViewById(R.id.main_map)).getMapAsync(m -> map[0] = m);
        double lat = vehicle().getLastLocation().getLat(), lng = vehicle().getLastLocation().getLng();
        waitFor("the car where it was parked", () -> map[0] != null && markedAt(map[0], lat, lng));

        // The device's position changes only on the backend, so the screen can only learn it by
        // asking again.
        backend.store().devicePosition("demo@example.com", -33.4372, -70.6506);
        // The main looper's clock is moved a minute ahead, so delayed work the screen has posted
        // runs.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor("the car where the device now is", () -> markedAt(map[0], -33.4372, -70.6506));
    }

    @Test
    public void performanceChartsTheServersMetrics() throws Exception {
        signedIn("demo-session-token");
        // No intent is needed: the screen loads the signed-in user's metrics on its own.
        PerformanceActivity screen = launch(PerformanceActivity.class, null);
        BarChart distance = screen.findViewById(R.id.distanceChart);
        // The score chart lives in the view with the timeChart id.
        BarChart score = screen.findViewById(R.id.timeChart);
        waitFor("the charts", () -> distance.getData() != null && score.getData() != null);

        // The same metrics are fetched straight from the backend to serve as the expected values.
        JsonObject metrics = api("demo-session-token", "GET", "mobile/metrics", null);
        JsonArray kms = metrics.getAsJsonArray("distance"), stars = metrics.getAsJsonArray("score");
        float total = 0;
        assertEquals(kms.size(), distance.getData().getDataSets().get(0).getEntryCount());
        assertEquals(stars.size(), score.getData().getDataSets().get(0).getEntryCount());
        for (int i = 0; i < kms.size(); i++) {
            // Entry i of each chart must equal item i of the matching array exactly, with the
            // order kept.
            assertEquals(kms.get(i).getAsJsonObject().get("kms").getAsFloat(), distance.getData().getDataSets().get(0).getEntryForIndex(i).getY(), 0);
            assertEquals(stars.get(i).getAsJsonObject().get("jooyscore").getAsFloat(), score.getData().getDataSets().get(0).getEntryForIndex(i).getY(), 0);
            total += kms.get(i).getAsJsonObject().get("kms").getAsFloat();
        }
        // A positive total rules out a seed of all-zero distances, against which matching charts
        // would prove little.
        assertTrue(total > 0);
    }
}
