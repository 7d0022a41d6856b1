/*
 * Tests that a signed-in user with no vehicle can register one, by typing an activation code, by
 * scanning one, or by going through the brand, model and year screens. Each test goes through
 * prompt, which signs up a fresh account through the backend API, signs in with its token and
 * opens the code prompt. The same token is kept for vehicle(), which later reads the account's
 * vehicle back from the backend. The instructions setting is forced onto each opened prompt or
 * scanner. With it off, a valid code leads straight to the main screen; with it on, it leads to
 * the brands screen. Each test follows the started screens by launching the intent that nextScreen
 * returns.
 */
package com.belmetor.belmetor.activation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.ActivationCodePromptActivity;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.BrandsActivity;
import com.belmetor.belmetor.Modules.Activities.BrandsModelActivity;
import com.belmetor.belmetor.Modules.Activities.BrandsModelYearActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.RegisterActivity;
import com.belmetor.belmetor.Modules.Activities.ScanActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle activation of a user without a vehicle: typed code, scanned code, and the brand → model → year setup. */
public class ActivationTest extends AppTest {

    /**
     * Set by every call to prompt and read by vehicle(), so vehicle() only works after prompt has
     * run in the same test.
     */
    private String token;

    @Test
    public void typedCodeFromTheMainScreensAlertSetsUpTheVehicleItShows() throws Exception {
        // The demo user had this phone before, in the same run of the app, and logged out from the drawer.
        logOutFromDrawer("demo-session-token");
        // Logging out must leave the phone on the register screen before the new account signs in
        // below.
        assertScreen(RegisterActivity.class, nextScreen());

        prompt(false);
        // Launched with no intent, the main screen of an account without a vehicle has to show the
        // no-vehicle alert on its own.
        InitActivity main = launch(InitActivity.class, null);
        waitFor("the no-vehicle alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.ALERT_TEXT_NO_DEVICE), alertMessage());
        // The alert's positive button starts the code prompt again; its intent is the one
        // nextScreen returns next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        send(opened(nextScreen(), false), "ACT-1001");
        // A valid code ends on the main screen, whose intent is launched so the vehicle's name can
        // be checked there.
        InitActivity again = launch(InitActivity.class, nextScreen());
        waitFor("the car on the main screen", () -> shownText(again).contains("Yaris"));
        // The backend links code ACT-1001 to device DEV-1001, so the device proves which code was
        // accepted.
        assertEquals("DEV-1001", vehicle().get("device").getAsString());
    }

    @Test
    public void emptyCodeSendsNothingAndUnknownCodeShowsTheError() throws Exception {
        ActivationCodePromptActivity prompt = prompt(false);
        // An empty code must neither start a screen nor show an alert: both checks below read back
        // null.
        send(prompt, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // ACT-0000 is not a known code, so the storing error is shown and the prompt stays open
        // rather than finishing.
        send(prompt, "ACT-0000");
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(prompt.getString(R.string.GENERIC_STORE_CAR_ERROR), alertMessage());
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void scannedCodeSetsUpTheVehicle() throws Exception {
        // The scanner is fed a link ending in the code rather than the bare code, and it must
        // still reach the same device, DEV-2002.
        scan(false, "https://qr.example/v/ACT-2002");
        assertScreen(InitActivity.class, nextScreen());
        assertEquals("DEV-2002", vehicle().get("device").getAsString());
    }

    @Test
    public void scannedCodeGoesToTheInstructionsWhenSet() throws Exception {
        // With the instructions setting on, the scanned code is passed on to the brands screen in
        // PARAM_1 instead of being stored.
        scan(true, "ACT-2002");
        Intent next = nextScreen();
        assertScreen(BrandsActivity.class, next);
        assertEquals("ACT-2002", next.getStringExtra(Definitions.PARAM_1));
    }

    @Test
    public void brandModelAndYearSetUpTheVehicle() throws Exception {
        // The instructions setting is on here, so the valid code opens the brands screen and does
        // not go straight to the main screen.
        send(prompt(true), "ACT-1001");
        BrandsActivity brands = launch(BrandsActivity.class, nextScreen());
        ListView brandList = brands.findViewById(R.id.currentListView);
        // Seven brands are expected. Row 0 is the brand whose models are checked next (Chevrolet).
        waitFor("the brands", () -> brandList.getCount() == 7);
        brandList.performItemClick(null, 0, 0);

        BrandsModelActivity models = launch(BrandsModelActivity.class, nextScreen());
        ListView modelList = models.findViewById(R.id.currentListView);
        waitFor("Chevrolet's models", () -> modelList.getCount() == 3);
        SwipeRefreshLayout swipe = models.findViewById(R.id.swipeRefreshLayout);
        // The spinner is turned on by hand so the wait below can see the refresh turn it off again
        // with the same three models, not a doubled list.
        swipe.setRefreshing(true);
        models.onRefresh();
        waitFor("the refresh", () -> !swipe.isRefreshing() && modelList.getCount() == 3);
        // The other-brand dialog takes a free-text model. Its intent must be taken off the queue
        // (next assertion) so the row click's intent is the next one returned.
        models.findViewById(R.id.otherBrandButton).performClick();
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(other).getView()).setText("Onix");
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Onix", nextScreen().getStringExtra(Definitions.PARAM_5));
        // Row 1 is Spark, as the year screen's title confirms.
        modelList.performItemClick(null, 1, 0);

        BrandsModelYearActivity year = launch(BrandsModelYearActivity.class, nextScreen());
        assertEquals("Spark", ((TextView) year.findViewById(R.id.modelTextView)).getText().toString());
        ((ListView) year.findViewById(R.id.currentListView)).performItemClick(null, 3, 3);
        year.findViewById(R.id.saveButton).performClick();
        assertScreen(InitActivity.class, nextScreen());
        assertEquals(2012, vehicle().get("year").getAsInt());
        JsonObject shown = vehicle().getAsJsonObject("display");
        // The backend's display block keeps brand and model apart; they are joined here only to
        // compare them.
        assertEquals("Chevrolet Spark", shown.get("brand").getAsString() + " " + shown.get("model").getAsString());
    }

    /** The code prompt as BaseActivity.showScannerScreen opens it for a new user, with the instructions setting. */
    private ActivationCodePromptActivity prompt(boolean instructions) throws Exception {
        // A new account per call, so no test starts with a vehicle already set up; its token is
        // kept in the field for vehicle().
        token = api(null, "POST", "mobile/auth/signup", "{\"email\":\"nuevo@example.com\",\"password\":\"nuevo1234\"}")
                .get("token").getAsString();
        signedIn(token);
        // The true argument is the one showScannerScreen gets when a new user opens it, as the
        // javadoc states.
        launch(RegisterActivity.class, null).showScannerScreen(true);
        return opened(nextScreen(), instructions);
    }

    /** The code prompt that the intent opens, with the instructions setting. */
    private ActivationCodePromptActivity opened(Intent intent, boolean instructions) throws Exception {
        ActivationCodePromptActivity prompt = launch(ActivationCodePromptActivity.class, intent);
        // The settings JSON is private to BaseActivity, so it is reached by reflection. This has
        // to happen after launch, or the value set here would not be on the activity's object.
        Field settings = BaseActivity.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JSONObject) settings.get(prompt)).put("shouldShowInstructionsScreen", instructions);
        return prompt;
    }

    private static void send(ActivationCodePromptActivity prompt, String code) {
        // The code is typed before the click because the send button reads whatever the field
        // holds at that moment.
        type(prompt, R.id.codeEditText, code);
        prompt.findViewById(R.id.sendCodeButton).performClick();
    }

    /** The scanner with the camera allowed, reading a frame that shows the code. */
    private void scan(boolean instructions, String code) throws Exception {
        prompt(false).findViewById(R.id.scanButton).performClick();
        // The camera is allowed before the scanner is launched, so it starts with the permission
        // already in place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = launch(ScanActivity.class, nextScreen());
        // The scanner's settings are set directly, after launch, just as opened does for the
        // prompt.
        scan.settings.put("shouldShowInstructionsScreen", instructions);
        ViewGroup content = scan.findViewById(android.R.id.content);
        ((ZBarScannerView) content.getChildAt(0)).onPreviewFrame(code.getBytes(StandardCharsets.UTF_8), null);
    }

    /** The user's vehicle as the backend now lists it. */
    private JsonObject vehicle() throws Exception {
        // Only the first listed vehicle is read; each account here sets up a single vehicle.
        return api(token, "GET", "mobile/vehicles", null).getAsJsonArray("vehicles").get(0).getAsJsonObject();
    }
}
