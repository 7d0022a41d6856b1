/*
 * Walks the profile, the SOS profile form and a full SOS request through the real screens,
 * checking results both on screen and in the test backend's store. Every test starts with
 * mainScreen, which grants location, phone-state and call rights, signs in and keeps the built
 * main screen's controller in main for later pause, resume or log-out. The photo tests first call
 * cameraAndStorage so a capture intent has a handler. next drains started intents until one
 * matches a class name or an action. inRealTime polls with real sleeps where the arrival countdown
 * must move with the wall clock.
 */
package com.belmetor.belmetor.sos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.AddedContactActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.SOSInfoActivity;
import com.belmetor.belmetor.Modules.Activities.SOSRateActivity;
import com.belmetor.belmetor.Modules.Activities.SOSSelectActivity;
import com.belmetor.belmetor.Modules.Activities.SOSTrackActivity;
import com.belmetor.belmetor.Modules.Layouts.ViewButtonLayout;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Profile, SOS profile and an SOS request from the drawer to its rating, for the demo user. */
public class ProfileSosTest extends AppTest {

    /**
     * Each mainScreen call replaces this field; later steps in the same test use it to pause,
     * resume or reach the main activity.
     */
    private ActivityController<InitActivity> main;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShownEditedWithNewPhotoAndOpensSosProfile() throws Exception {
        // The camera and storage rights and a camera app must exist before the screen opens, so
        // that choosing the camera can start a capture.
        cameraAndStorage();
        // With the language set to es_MX the country button shows México; saving Chile then
        // changes the stored language to es_CL.
        backend.store().user("demo@example.com").addProperty("lang", "es_MX");
        InitActivity init = mainScreen(R.id.nav_item_profile);
        assertTrue(shownText(init).contains("demo@example.com"));
        ViewGroup buttons = init.findViewById(R.id.buttonsLayout);
        // Children 0 and 2 of the buttons layout hold the birth date and country buttons.
        Button birthDate = ((ViewButtonLayout) buttons.getChildAt(0)).button, country = ((ViewButtonLayout) buttons.getChildAt(2)).button;
        pickDay(birthDate, 1996, 0, 15);
        assertEquals("México", country.getText().toString());
        country.performClick();
        // Item 0 of the country list is chosen, and the save below expects CL, so the first entry
        // is Chile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EditText firstName = ((ViewGroup) init.findViewById(R.id.firstLastNameLayout)).getChildAt(0).findViewById(R.id.enterTextField);
        assertEquals("Ana", firstName.getText().toString());
        firstName.setText("Anita");

        init.findViewById(R.id.profileImageLayout).performClick();
        // Item 0 of the photo dialog starts the camera, whose intent carries the EXTRA_OUTPUT uri
        // where the app expects the picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(init).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 400 by 300 JPEG is written to that path, as a camera app would do, before the OK
        // result is delivered.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        shadowOf(init).receiveResult(capture, Activity.RESULT_OK, null);
        init.findViewById(R.id.updateButton).performClick();
        // The store is read only after the profile-updated alert shows, which marks the save as
        // done.
        waitFor("the save's alert", () -> init.getString(R.string.PROFILE_UPDATED).equals(alertMessage()));
        JsonObject user = backend.store().user("demo@example.com");
        assertEquals("Anita", user.get("firstName").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("CL", user.get("country").getAsString());
        assertEquals("Chile", country.getText().toString());
        assertEquals("es_CL", user.get("lang").getAsString());
        // Reopening the profile from the drawer rebuilds the buttons, so the country is read from
        // the new layout rather than from the old button.
        drawerItem(init, R.id.nav_item_profile);
        ShadowLooper.idleMainLooper();
        assertEquals("Chile", ((ViewButtonLayout) ((ViewGroup) init.findViewById(R.id.buttonsLayout)).getChildAt(2)).button.getText().toString());
        // The stored birth date is epoch milliseconds; formatted with the app's own formatter, it
        // must equal the button's text.
        assertEquals(birthDate.getText().toString(), new UtilsManager().formatRegisterBirthDate(new Date(user.get("birthDate").getAsLong())));
        // The upload's key must be the last part of the user's img URL, under /uploads/.
        String key = backend.store().posted("uploads").get(0).get("key").getAsString();
        assertTrue(backend.store().user("demo@example.com").get("img").getAsString().endsWith("/uploads/" + key));

        init.findViewById(R.id.sosInfoButton).performClick();
        // The SOS info button must start the SOS profile form.
        next(AddedContactActivity.class.getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelledCameraSavesNoPhotoAndAGalleryPickIsUploaded() throws Exception {
        cameraAndStorage();
        InitActivity init = mainScreen(R.id.nav_item_profile);
        // Both views are kept and clicked again, since the screen is not reopened between the two
        // saves.
        View photo = init.findViewById(R.id.profileImageLayout), update = init.findViewById(R.id.updateButton);
        photo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A cancelled capture still lets the profile save, and nothing is uploaded.
        shadowOf(init).receiveResult(shadowOf(init).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        update.performClick();
        waitFor("the save's alert", () -> init.getString(R.string.PROFILE_UPDATED).equals(alertMessage()));
        assertTrue(backend.store().posted("uploads").isEmpty());

        File picked = new File(app.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        photo.performClick();
        // Item 1 picks from the gallery, and the result carries the picked file's uri as its data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(init).receiveResult(shadowOf(init).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        update.performClick();
        waitFor("the upload", () -> backend.store().posted("uploads").size() == 1);
        String key = backend.store().posted("uploads").get(0).get("key").getAsString();
        // The upload is fetched back over HTTP from the test backend's port and must equal the
        // picked file byte for byte.
        try (InputStream uploaded = new URL("http://127.0.0.1:" + backend.port() + "/uploads/" + key).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), uploaded.readAllBytes());
        }
    }

    @Test
    public void sosProfileSavedAndReloaded() throws Exception {
        // Zero opens no drawer item; the main screen is still needed for sign-in and for the
        // log-out at the end.
        mainScreen(0);
        AddedContactActivity form = sosProfileForm();
        type(form, R.id.patentTextField, "HJKL34");
        type(form, R.id.mobileTextField, "56998765432");
        type(form, R.id.dniTextField, "11111111-1");
        // Each contact is entered through the add-more dialog's name and phone fields and
        // confirmed with its button.
        for (String[] contact : new String[][]{{"Marta Díaz", "56955554444"}, {"Jorge Pino", "56933332222"}}) {
            form.findViewById(R.id.addMoreButton).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.nameEt)).setText(contact[0]);
            ((EditText) dialog.findViewById(R.id.phoneEt)).setText(contact[1]);
            dialog.findViewById(R.id.btnLogin).performClick();
        }
        assertEquals(View.INVISIBLE, form.findViewById(R.id.addMoreButton).getVisibility());
        form.findViewById(R.id.saveAddedContactsButton).performClick();
        // Saving finishes the form, and the wait polls isFinishing until it does.
        waitFor("the save and reload", form::isFinishing);

        // A second form is loaded, so the checks below read values that came back from the saved
        // profile rather than the ones typed.
        AddedContactActivity again = sosProfileForm();
        // The values come back formatted: the RUT grouped with dots before the dash, the plate
        // split into pairs, and the mobile with a +56 9 prefix.
        assertEquals("11.111.111-1", text(again, R.id.dniTextField));
        assertEquals("HJ-KL-34", text(again, R.id.patentTextField));
        assertEquals("+56 9 98765432", text(again, R.id.mobileTextField));
        assertEquals(3, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());

        // Logging out drops the SOS profile with the rest of the person's data.
        drawerItem(main.get(), R.id.nav_item_logout);
        // Log-out is polled through the data manager, and its SOS profile must be null afterward.
        waitFor("the log-out", () -> !DataManager.currentDataManager().isUserLogued());
        assertNull(DataManager.currentDataManager().getCurrentSosProfileData());
    }

    @Test
    public void badPlateMobileOrRutShowsItsError() throws Exception {
        mainScreen(0);
        AddedContactActivity form = sosProfileForm();
        // Each case breaks one field, in the order plate, mobile, RUT, and errors[i] holds the
        // matching alert title. The other two fields keep values that pass in the save test.
        String[][] cases = {{"AB1", "56998765432", "11111111-1"}, {"HJKL34", "56221234567", "11111111-1"},
                {"HJKL34", "56998765432", "12345678-9"}};
        int[] errors = {R.string.ERROR_PATENT_TITLE, R.string.ERROR_MOBILE_TITLE, R.string.ERROR_DNI_TITLE};
        for (int i = 0; i < cases.length; i++) {
            type(form, R.id.patentTextField, cases[i][0]);
            type(form, R.id.mobileTextField, cases[i][1]);
            type(form, R.id.dniTextField, cases[i][2]);
            form.findViewById(R.id.saveAddedContactsButton).performClick();
            // No wait is needed here: the alert is already shown when performClick returns, and
            // the form stays open for the next case.
            assertEquals(form.getString(errors[i]), alertTitle());
        }
        assertFalse(form.isFinishing());
    }

    @Test
    public void sosRequestedAtTypedAddressTrackedAndRated() throws Exception {
        InitActivity init = mainScreen(R.id.nav_item_sos);
        // Terms not yet read: the info screen comes first; accepting goes back to the list.
        SOSInfoActivity info = launch(SOSInfoActivity.class, next(SOSInfoActivity.class.getName()));
        // All other started activities are drained, and none may start the info screen a second
        // time.
        for (Intent again; (again = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(again.getComponent()).contains(SOSInfoActivity.class.getName()));
        }
        info.findViewById(R.id.acceptButton).performClick();
        assertTrue(info.isFinishing());
        // After accepting, the main screen is paused and resumed; the wait then expects the SOS
        // profile loaded and the crash service listed.
        main.pause().resume();
        waitFor("the SOS profile check", () -> DataManager.currentDataManager().getCurrentSosProfileData() != null);
        assertTrue(shownText(init).contains(init.getString(R.string.SOS_SERVICE_CRASH_TITLE)));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.42);
        here.setLongitude(-70.61);
        // The last known GPS fix is set before the first listed service is clicked, so the select
        // screen can start from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ((ListView) init.findViewById(R.id.currentListView)).performItemClick(null, 0, 0);
        SOSSelectActivity select = launch(SOSSelectActivity.class, next(SOSSelectActivity.class.getName()));
        EditText address = select.findViewById(R.id.addressEditText);
        // The address for that fix arrives asynchronously, so it is polled.
        waitFor("the last position's address", () -> address.getText().toString().equals("Av. Providencia 2124, Providencia"));
        // The map is captured through getMapAsync, and the looper is idled so the callback has run
        // before map[0] is used.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) select.getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        // Tapping the map replaces the address with the tapped place's.
        map[0].click(new LatLng(-33.417, -70.601));
        waitFor("the tapped place's address", () -> address.getText().toString().equals("Av. Apoquindo 3000, Las Condes"));
        address.setText("Plaza de Armas");
        // Done on the keyboard moves the marker to the typed place, and its latitude is compared
        // exactly.
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the typed address on the map", () -> map[0].getMarkers().get(0).getPosition().latitude == -33.4378);
        // With 40-second steps the order stays on the track screen. Setting 0 later lets idling
        // move it on to the rating screen.
        backend.store().settings().addProperty("sosStepSeconds", 40);
        select.findViewById(R.id.requestButton).performClick();
        SOSTrackActivity track = launch(SOSTrackActivity.class, next(SOSTrackActivity.class.getName()));
        JsonObject order = backend.store().posted("sos").get(0);
        // The order's longitude is the typed place's, not the GPS fix's or the tapped point's.
        assertEquals(-70.6504, order.getAsJsonObject("loc").get("lng").getAsDouble(), 1e-9);

        TextView status = track.findViewById(R.id.trackStatusTitleTextView);
        TextView left = track.findViewById(R.id.leftTimeTextView);
        waitFor("the pending step", () -> status.getText().toString().equals(track.getString(R.string.SOS_STEP_PENDING_TITLE)));
        // The other service's view, drawn from the last answer, keeps a single poll going.
        int polls = loads();
        track.findViewById(R.id.secondButton).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        waitFor("the next poll", () -> loads() > polls);
        // The real 300 ms sleep gives a stray extra load time to reach the backend before the
        // count is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(polls + 1, loads());
        // The order is changed while holding the store's lock, since the backend may read it at
        // the same time.
        synchronized (backend.store()) {
            // 94 s into 40 s steps: contacted, with help 66 s away.
            order.addProperty("created", System.currentTimeMillis() - 94000);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // 66 seconds left shows as 1 whole minute; inRealTime keeps the app clock still while real
        // time passes.
        inRealTime("the contacted step", () -> status.getText().toString().equals(track.getString(R.string.SOS_STEP_CONTACTED_TITLE))
                && left.getText().toString().equals("1 " + track.getString(R.string.MIN)));
        assertEquals(View.VISIBLE, track.findViewById(R.id.orderTv).getVisibility());
        assertEquals(order.get("orderId").getAsString(), text(track, R.id.orderTv));
        // After about six real seconds under 60 remain, and the text turns to the
        // less-than-a-minute string.
        inRealTime("the countdown", () -> left.getText().toString().equals(track.getString(R.string.LESS_THAN_MINUTE)));
        track.findViewById(R.id.callButton).performClick();
        // The call button starts an ACTION_CALL intent with a tel: uri, for which mainScreen
        // granted CALL_PHONE.
        assertEquals(Uri.parse("tel:+56220000000"), next(Intent.ACTION_CALL).getData());
        backend.store().settings().addProperty("sosStepSeconds", 0);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        SOSRateActivity rate = launch(SOSRateActivity.class, next(SOSRateActivity.class.getName()));
        // Progress starts at 7 and drops by one for each row across the three sections, so rows in
        // layout order get 7, 6, 5 and so on.
        int value = 7;
        for (int section : new int[]{R.id.callCenterLayout, R.id.technichalSupportLayout, R.id.generalServiceLayout}) {
            ViewGroup rows = rate.findViewById(section);
            for (int i = 0; i < rows.getChildCount(); i++) {
                ((SeekBar) rows.getChildAt(i).findViewById(R.id.seekBar)).setProgress(value--);
            }
        }
        type(rate, R.id.commentsEditText, "Llegaron rápido");
        rate.findViewById(R.id.sendButton).performClick();
        waitFor("the thank-you", () -> rate.getString(R.string.THANK_YOU).equals(alertTitle()));
        JsonObject evaluation = backend.store().posted("evaluations").get(0);
        JsonArray scoring = evaluation.getAsJsonArray("scoring");
        // Seven entries come back; the last, overall_sharing, has value 1, matching the seventh
        // row's progress when counting down from 7.
        assertEquals(7, scoring.size());
        assertEquals("overall_sharing", scoring.get(6).getAsJsonObject().get("type").getAsString());
        assertEquals("1", scoring.get(6).getAsJsonObject().get("value").getAsString());
        assertEquals("Llegaron rápido", evaluation.get("comments").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the thanks returns to the main screen with CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(InitActivity.class.getName()).getFlags());
    }

    /** A camera app to take the photo, and the rights to it and to the pictures. */
    private void cameraAndStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A resolver for ACTION_IMAGE_CAPTURE gives the capture intent a handler; without it, no
        // camera activity is found.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The demo user's main screen, loaded, then the drawer item (0 for none). */
    private InitActivity mainScreen(int item) throws Exception {
        // Location, phone-state and call rights are all granted up front, before sign-in and
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        signedIn("demo-session-token");
        main = Robolectric.buildActivity(InitActivity.class).setup();
        InitActivity init = drawnDashboard(main.get());
        // Zero means stay on the dashboard; otherwise the item is opened and the looper idled so
        // its screen is drawn before returning.
        if (item != 0) {
            drawerItem(init, item);
            ShadowLooper.idleMainLooper();
        }
        return init;
    }

    private AddedContactActivity sosProfileForm() throws Exception {
        AddedContactActivity form = launch(AddedContactActivity.class, null);
        // The form counts as loaded once its RUT field holds text from the saved profile.
        waitFor("the SOS profile", () -> text(form, R.id.dniTextField).length() > 0);
        return form;
    }

    /** The next started screen of that class, or intent with that action. */
    private Intent next(String what) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(what, () -> {
            // Intents that don't match are consumed while searching, so each call moves past
            // everything started before the match.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Either an action match or a component class-name match counts, and the component
                // is checked for null before its class name is read.
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Like waitFor, but the app's clock stays put while up to ten real seconds pass (for the arrival countdown). */
    private static void inRealTime(String what, Callable<Boolean> condition) throws Exception {
        // 100 tries of 100 ms give about ten real seconds; each try runs only the main looper's
        // due tasks, without moving the app clock forward.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        // fail throws an AssertionError that names the awaited condition.
        fail("timed out waiting for " + what);
    }
}
