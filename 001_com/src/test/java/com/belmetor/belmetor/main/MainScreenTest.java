/*
 * Tests the demo user's main screen and the trip and score screens it opens. Before each test the
 * location and phone permissions are granted and the demo session is signed in. home builds the
 * main screen through a controller kept in main, so tests can later pause and resume it or open
 * drawer entries on it, and waits for the dashboard to be drawn. Intents are read with nextScreen;
 * opened and drain first empty the queue of started activities, so the intent read belongs to the
 * click just made. Paging tests shrink the backend's page sizes, scroll to the end and then
 * reload. They check that the row count and distinct uuids stay the same, using loads() read
 * before and after.
 */
package com.belmetor.belmetor.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.CarDetailActivity;
import com.belmetor.belmetor.Modules.Activities.DayScoreActivity;
import com.belmetor.belmetor.Modules.Activities.InfoScoreActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.ScoreDetailActivity;
import com.belmetor.belmetor.Modules.Activities.TravelDetailActivity;
import com.belmetor.belmetor.Modules.Activities.TravelListActivity;
import com.belmetor.belmetor.Modules.Activities.TravelScoreDetailActivity;
import com.belmetor.belmetor.Modules.Activities.WhereIsMyCarActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Fragments.AlertsFragment;
import com.belmetor.belmetor.Modules.Fragments.SOSListFragment;
import com.belmetor.belmetor.Modules.Fragments.TabFragment;
import com.belmetor.belmetor.Modules.Fragments.TravelListFragment;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.FriendModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.lucasr.twowayview.TwoWayView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of the demo user (vehicle with a device) and the trip and score screens it opens. */
public class MainScreenTest extends AppTest {

    /**
     * Set by home(); drawer and the pause/resume in the paging test use it, so home must run first
     * in those tests.
     */
    private ActivityController<InitActivity> main;

    @Before
    public void signIn() {
        // Granted before any screen is built, so every screen a test launches finds them already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        signedIn("demo-session-token");
    }

    @Test
    public void dashboardShowsTheMainDataAndOpensItsScreens() throws Exception {
        View home = home();
        // The tab layout is read through a static field of TabFragment, not through the fragment
        // instance.
        assertEquals(2, TabFragment.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.TAB_SUMMARY), TabFragment.tabLayout.getTabAt(0).getText());
        assertEquals("82", text(home, R.id.progressTextView));
        assertTrue(text(home, R.id.myCarTv).contains("Yaris"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_map).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.noLocationDataLayout).getVisibility());
        assertEquals("5.2 KM", text(home, R.id.distanceTextView));
        ListView trips = home.findViewById(R.id.tripsListView);
        assertEquals(5, trips.getAdapter().getCount());
        ListView friends = home.findViewById(R.id.friendsListView);
        assertEquals(2, friends.getAdapter().getCount());
        // Only the second friend is checked for the highlighted flag.
        assertTrue(((FriendModel) friends.getAdapter().getItem(1)).highlighted);
        View friend = friends.getAdapter().getView(0, null, friends).findViewById(R.id.friendImage);
        // The color sits on the row view two levels above the friend's image, which is why the
        // parent is taken twice.
        assertEquals(0xFFFFF3D7, ((ColorDrawable) ((View) friend.getParent().getParent()).getBackground()).getColor());

        assertScreen(InfoScoreActivity.class, opened(home.findViewById(R.id.infoScoreButton)));
        assertScreen(CarDetailActivity.class, opened(home.findViewById(R.id.vehicleLayout)));
        assertScreen(WhereIsMyCarActivity.class, opened(home.findViewById(R.id.lastLocationButton)));
        // The list click below does not go through opened, so the queue is drained by hand first.
        drain();
        trips.performItemClick(null, 1, 1);
        // Row 1 holds the seed's second trip, carried in PARAM_1.
        assertEquals("trip-1001-02", trip(nextScreen()).getUuid());
    }

    @Test
    public void drawerOpensEachEntrysFragment() throws Exception {
        home();
        Fragment trips = drawer(R.id.nav_item_my_trips);
        assertEquals(TravelListFragment.class, trips.getClass());
        // Eight trips in all; with the default page size they arrive without scrolling.
        waitForRows(trips.getView().findViewById(R.id.currentListView), 8);
        Fragment alerts = drawer(R.id.nav_settings_notifications);
        assertEquals(AlertsFragment.class, alerts.getClass());
        // The settings count as loaded once the RecyclerView has laid out at least one child.
        waitFor("the settings", () -> ((RecyclerView) alerts.getView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        assertEquals(SOSListFragment.class, drawer(R.id.nav_item_sos).getClass());
    }

    @Test
    public void tripListPagesAndComingBackAddsNothing() throws Exception {
        // With pages of 6, the 8 trips need a second page: 6 rows first, then 8 once the list is
        // scrolled to its end.
        backend.store().settings().addProperty("tripsPageSize", 6);
        home();
        Fragment list = drawer(R.id.nav_item_my_trips);
        ListView rows = waitForRows(list.getView().findViewById(R.id.currentListView), 6);
        scrollToEnd(list, rows);
        waitForRows(rows, 8);
        // Snapshot before the resume and the refresh, which each send a load; the wait below needs
        // both answers, hence +2.
        int loads = loads();
        main.pause().resume();
        ((TravelListFragment) list).onRefresh();
        waitFor("both answers", () -> loads() >= loads + 2);
        assertEquals(8, rows.getAdapter().getCount());
        // Count and distinct uuids both staying 8 shows neither reload appended a page again.
        assertEquals(8, distinctRows(rows));
        drain();
        // Row 7, the last, is only there because of the second page.
        rows.performItemClick(null, 7, 7);
        assertEquals("trip-1001-08", trip(nextScreen()).getUuid());
    }

    @Test
    public void tripDetailShowsRouteAddressesAndScore() throws Exception {
        Intent opened = opened(home().findViewById(R.id.last_trip_layout));
        TripModel last = trip(opened);
        // Each point's time of day is its exact time in the trip's zone.
        JsonArray points = api("demo-session-token", "GET", "mobile/trips/" + last.getUuid(), null).getAsJsonArray("travel");
        for (int i = 0; i < points.size(); i++) {
            TravelModel point = last.getTravel().get(i);
            // formatTripDate applied to the backend's raw time and the point's own offset must
            // give the stored string exactly.
            assertEquals(new UtilsManager().formatTripDate(points.get(i).getAsJsonObject().get("time").getAsLong(), point.getTzOffset()), point.getTimeString());
        }
        Activity detail = launch(TravelDetailActivity.class, opened);
        // The addresses are filled in later, so the test waits until both views have text.
        waitFor("both addresses", () -> text(detail, R.id.addressBTextView).length() > 0 && text(detail, R.id.addressATextView).length() > 0);
        // String.format uses the default locale here, the same formatting the expected text is
        // built with.
        assertEquals(String.format("%.1f KM", last.getDistance()), text(detail, R.id.distanceTextView));
        assertEquals(last.getMinutes() + "m", text(detail, R.id.dayInterValTextView));
        assertEquals("Av. Providencia 2124, Providencia", text(detail, R.id.addressATextView));
        assertEquals("Av. Libertador Bernardo O'Higgins 1302, Santiago", text(detail, R.id.addressBTextView));
        assertEquals("52", text(detail, R.id.kmHourMaxTextView));
        assertEquals("13", text(detail, R.id.kmHourAvgTextView));
        assertEquals("0", text(detail, R.id.stopsTextView));
        assertEquals(7, ((TwoWayView) detail.findViewById(R.id.tripPointsListView)).getAdapter().getCount());
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) detail.getFragmentManager().findFragmentById(R.id.mapView).getView()).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        // Marker 1 is the start marker; its latitude is checked to within 1e-6.
        assertEquals("Inicio", map[0].getMarkers().get(1).getTitle());
        assertEquals(-33.4213, map[0].getMarkers().get(1).getPosition().latitude, 1e-6);
        float stars = ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating();
        // The rating must lie in (0, 3], and the score screen below shows the same value out of 3.
        assertTrue(stars > 0 && stars <= 3);

        Activity score = launch(TravelScoreDetailActivity.class, opened(detail.findViewById(R.id.travelInfoDataLayout)));
        assertEquals(String.format("%.1f de 3", stars), text(score, R.id.rateDetailTv));
        assertEquals(9, ((LinearLayout) score.findViewById(R.id.mainLayout)).getChildCount());
    }

    @Test
    public void scoreInfoOpensEachVariableAndTheDaysTrips() throws Exception {
        Activity info = launch(InfoScoreActivity.class, opened(home().findViewById(R.id.infoScoreButton)));
        assertEquals("82", text(info, R.id.userPointsTv));
        assertEquals("10%", text(info, R.id.discountTv));
        // The date is in the profile's language (es_CL): "17 diciembre".
        String month = text(info, R.id.dateTv).replaceAll("^\\d+ ", "");
        assertTrue(month, Arrays.asList(new DateFormatSymbols(new Locale("es")).getMonths()).contains(month));
        ListView variables = info.findViewById(R.id.collectionView);
        // Each pair holds a string-resource prefix and the title expected on the first interval
        // row.
        String[][] expected = {{"DISTANCE_TYPE", "Hasta 20 km"}, {"TIME_TYPE", "07:00 a 20:00"}, {"DRIVING_TYPE", "De 0 a 60 km/h"}};
        assertEquals(expected.length, variables.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Drained on each pass, so nextScreen returns the detail opened by this row's click.
            drain();
            variables.performItemClick(null, i, i);
            Activity detail = launch(ScoreDetailActivity.class, nextScreen());
            // The names are built at run time and resolved with string(), e.g.
            // DISTANCE_TYPE_CELL_TITLE.
            assertEquals(string(expected[i][0] + "_CELL_TITLE"), text(detail, R.id.titleTv));
            assertEquals(string(expected[i][0] + "_SCORE_TEXT"), text(detail, R.id.titleScoreTv));
            LinearLayout intervals = detail.findViewById(R.id.intervalsLayout);
            assertEquals(expected[i][1], text(intervals.getChildAt(1), R.id.titleTv));
            int deducted = 0;
            // Rows from index 1 on are summed, child 0 is left out. Non-digits are stripped, so
            // "-5 pts" counts as 5.
            for (int row = 1; row < intervals.getChildCount(); row++) {
                deducted += Integer.parseInt(text(intervals.getChildAt(row), R.id.scoreTv).replaceAll("\\D", ""));
            }
            assertEquals("-" + deducted + " pts", text(detail, R.id.usedPointsTv));
            // The bar's marker stands where the score's progress puts it along the bar (green 0.5 + gradient 1.0).
            ShadowLooper.idleMainLooper();
            View space = detail.findViewById(R.id.spaceIndicator), row = (View) space.getParent();
            float progress = ((LinearLayout.LayoutParams) space.getLayoutParams()).weight;
            assertTrue(progress > 0 && progress < 1.5f);
            // Example: weight 0.75, row 400 px, triangle 40 px gives 0.75 / 1.5 × 360 = 180 px,
            // with 2 px of tolerance.
            assertEquals(progress / 1.5f * (row.getWidth() - detail.findViewById(R.id.triangleLayout).getWidth()), space.getWidth(), 2);
        }

        Intent day = opened(info.findViewById(R.id.dayTripsButton));
        long from = day.getLongExtra(Definitions.PARAM_0_KEY, 0), to = day.getLongExtra(Definitions.PARAM_1_KEY, 0);
        // 86400000 ms is one day, so the range runs from the day's first to its last millisecond.
        assertEquals(from + 86400000 - 1, to);
        // Which of the seed's trips ended that day depends on the hour: the backend's list says.
        List<String> ended = new ArrayList<>();
        for (JsonElement trip : api("demo-session-token", "GET", "mobile/trips", null).getAsJsonArray("trips")) {
            long at = trip.getAsJsonObject().get("created").getAsLong();
            // Both ends are inclusive, matching the range the screen is given.
            if (at >= from && at <= to) ended.add(trip.getAsJsonObject().get("uuid").getAsString());
        }
        FragmentActivity dayTrips = launch(TravelListActivity.class, day);
        ListView rows = waitForRows(dayTrips.findViewById(R.id.currentListView), ended.size());
        int loads = loads();
        ((TravelListFragment) dayTrips.getSupportFragmentManager().findFragmentById(R.id.fragment)).onRefresh();
        waitFor("the refresh", () -> loads() >= loads + 1);
        // The first row must be the first matching trip in the backend list's own order.
        assertEquals(ended.get(0), ((TripModel) rows.getAdapter().getItem(0)).getUuid());
        assertEquals(ended.size(), rows.getAdapter().getCount());
    }

    @Test
    public void dayScoresPageWithoutRepeatsAndOpenADay() throws Exception {
        // Pages of 6 days, with 7 days in the seed, so scrolling to the end brings exactly one
        // more row.
        backend.store().settings().addProperty("scoresPageSize", 6);
        Activity info = launch(InfoScoreActivity.class, opened(home().findViewById(R.id.infoScoreButton)));
        // A separate controller, so this screen can be paused and resumed without main.
        ActivityController<DayScoreActivity> days = Robolectric.buildActivity(DayScoreActivity.class,
                opened(info.findViewById(R.id.previousDaysButton))).setup();
        Fragment list = days.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        ListView rows = waitForRows(days.get().findViewById(R.id.collectionView), 6);
        scrollToEnd(list, rows);
        waitForRows(rows, 7);
        int loads = loads();
        days.pause().resume();
        waitFor("the reload", () -> loads() >= loads + 1);
        // After the reload, every row must still have its own uuid.
        assertEquals(rows.getAdapter().getCount(), distinctRows(rows));

        drain();
        rows.performItemClick(null, 2, 2);
        Activity day = launch(InfoScoreActivity.class, nextScreen());
        // A day opened from the list does not show the day buttons, and shows that day's 62
        // points.
        assertEquals(View.INVISIBLE, day.findViewById(R.id.dayButtonLayout).getVisibility());
        assertEquals("62", text(day, R.id.userPointsTv));
    }

    @Test
    public void scoreInfoWithoutAScoreOpensNoDay() {
        // Launched with no intent, the screen has no score, and the day-trips button must start
        // nothing.
        Activity info = launch(InfoScoreActivity.class, null);
        info.findViewById(R.id.dayTripsButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainScreenLeftBeforeTheVehiclesLastUpdateAnswers() throws Exception {
        home();
        // Shown again from the cached main data and left before the backend answers its vehicle's last update.
        VehicleLastUpdateModel before = DataManager.currentDataManager().getCurrentVehicle().getLastLocation();
        // A second main screen is created and destroyed while this thread holds the store's lock,
        // so any backend code that locks the same store waits until after destroy.
        synchronized (backend.store()) {
            Robolectric.buildActivity(InitActivity.class).setup().pause().stop().destroy();
        }
        // Compared by reference: the last update counts as arrived once a new object has replaced
        // the earlier one.
        waitFor("the last update", () -> DataManager.currentDataManager().getCurrentVehicle().getLastLocation() != before);
    }

    // region Helpers

    /** The dashboard tab of the main screen once the main data is drawn. */
    private View home() throws Exception {
        main = Robolectric.buildActivity(InitActivity.class).setup();
        drawnDashboard(main.get());
        // The main screen's fragment is found by the tag "FRAGMENT", which drawer also uses.
        return dashboard(main.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT"));
    }

    private static View dashboard(Fragment tabs) {
        List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
        // The first child fragment is taken as the dashboard page; there is none (null) until the
        // tabs have pages.
        return pages.isEmpty() ? null : pages.get(0).getView();
    }

    private Fragment drawer(int item) throws Exception {
        drawerItem(main.get(), item);
        // The main looper is idled so the drawer's fragment change is in place before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    private Intent opened(View button) throws Exception {
        drain();
        button.performClick();
        return nextScreen();
    }

    private void drain() {
        // Each call takes one intent off the queue, so the empty loop runs until the queue is
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private String string(String name) {
        // getIdentifier gives 0 for an unknown name, and getString then throws, failing the test
        // at once.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static TripModel trip(Intent intent) {
        return intent.getParcelableExtra(Definitions.PARAM_1);
    }

    private static ListView waitForRows(ListView rows, int count) throws Exception {
        // Waits until the adapter exists and holds exactly this many rows; extra rows never
        // satisfy it either.
        waitFor(count + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /** The list shows its last row and comes to rest, as after a swipe. */
    private static void scrollToEnd(Fragment list, ListView rows) {
        // Selecting the last row shows the list's end; the short idle lets the selection take
        // effect.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int distinctRows(ListView rows) {
        HashSet<Object> seen = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are keyed by uuid, so a page loaded twice shows up as a smaller set than the
            // row count.
            seen.add(((BaseModel) rows.getAdapter().getItem(i)).getUuid());
        }
        return seen.size();
    }

    // endregion
}
