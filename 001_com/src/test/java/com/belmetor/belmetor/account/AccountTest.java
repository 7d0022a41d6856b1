package com.belmetor.belmetor.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.ActivationCodePromptActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.RegisterActivity;
import com.belmetor.belmetor.Modules.Activities.SplashActivity;
import com.belmetor.belmetor.Modules.Activities.TermsConditionsActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import stubs.facebook.FacebookSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-up, log-in (e-mail, Facebook, Google), password reset, terms pages and log-out, through the screens. */
public class AccountTest extends AppTest {

    @Test
    public void splashOpensSignInForNewUserAndMainScreenForStoredOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(SplashActivity.class, null);
        assertScreen(RegisterActivity.class, nextScreen());

        // Second launch in the same test: only the stored token differs, so the changed
        // destination comes from the session that loadPreviousData restored.
        signedIn("demo-session-token");
        launch(SplashActivity.class, null);
        assertScreen(InitActivity.class, nextScreen());
    }

    @Test
    public void signUpAsksForMissingFieldsThenOpensActivationPrompt() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, null);
        // The first tap has every field empty; the text is awaited only after the second tap,
        // which follows typing just the e-mail.
        click(screen, R.id.registerButton);
        type(screen, R.id.email, "nina@example.com");
        click(screen, R.id.registerButton);
        waitForText(screen, app.getString(R.string.MISSING_FIELDS));

        type(screen, R.id.name, "Nina");
        type(screen, R.id.lastName, "Vera");
        type(screen, R.id.password, "nina1234");
        ((RadioButton) screen.findViewById(R.id.femaleButton)).setChecked(true);
        click(screen, R.id.countryButton);
        // Item index 1 of the country list is the choice that the stored lang of es_MX below
        // depends on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The month is zero-based, so 4 is May. pickDay leaves the default zone at Etc/GMT-14
        // until AppTest's teardown resets it.
        pickDay(screen.findViewById(R.id.birthdate_button), 1990, 4, 12);
        click(screen, R.id.registerButton);
        assertScreen(ActivationCodePromptActivity.class, nextScreen());
        JsonObject user = backend.store().user("nina@example.com");
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("es_MX", user.get("lang").getAsString());
        // Compares through the app's own formatter, so the stored millisecond birth date must
        // format back to exactly the day the button shows, in the eastern zone pickDay left set.
        assertEquals(text(screen, R.id.birthdate_button), new UtilsManager().formatRegisterBirthDate(new Date(user.get("birthDate").getAsLong())));
        assertEquals("Vera", user.get("lastName").getAsString());
        assertEquals("nina1234", user.get("password").getAsString());
        // Sign-up already leaves a session in place while activation is still pending.
        assertTrue(DataManager.currentDataManager().isUserLogued());
    }

    @Test
    public void logInChecksFieldsShowsServerErrorThenOpensMainScreen() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, null);
        // Switches the same screen to its log-in form; the first submit has both fields empty.
        click(screen, R.id.haveAccountButton);
        click(screen, R.id.loginButton);
        waitForText(screen, app.getString(R.string.MISSING_LOGIN_FIELD_MESSAGE));

        type(screen, R.id.loginEmailTextView, "demo@example.com");
        type(screen, R.id.loginPasswordTextView, "wrong");
        click(screen, R.id.loginButton);
        // Only the dialog's appearance is awaited; its message is then matched against the app's
        // own string resource.
        waitFor("the server's error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.INVALID_PASSWORD), alertMessage());
        // A refused log-in must clear both fields, which is why they are typed again below.
        assertEquals("", text(screen, R.id.loginEmailTextView));
        assertEquals("", text(screen, R.id.loginPasswordTextView));
        assertFalse(DataManager.currentDataManager().isUserLogued());

        type(screen, R.id.loginEmailTextView, "demo@example.com");
        type(screen, R.id.loginPasswordTextView, "demo1234");
        click(screen, R.id.loginButton);
        assertScreen(InitActivity.class, nextScreen());
        assertTrue(DataManager.currentDataManager().isUserLogued());
    }

    @Test
    public void resetPasswordShowsInstructionsSent() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, null);
        click(screen, R.id.haveAccountButton);
        click(screen, R.id.forgotPasswordButton);
        type(screen, R.id.instructionsMailTextView, "pedro@example.com");
        click(screen, R.id.sendInstructionsButton);
        waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.INSTRUCTIONS_SENT), alertTitle());
        assertEquals("pedro@example.com", backend.store().posted("forgot").get(0).get("email").getAsString());
    }

    @Test
    public void facebookLogInSignsInOnFacebookThenReusesItsToken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        RegisterActivity screen = launch(RegisterActivity.class, null);
        // Checks the label as a whole shown line, since shownText ends each TextView's text with a
        // newline.
        assertTrue(shownText(screen).contains("Facebook\n"));
        click(screen, R.id.facebookButton);
        Intent login = nextScreen();
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, login);
        // The calling activity is set before setup so that the Facebook screen's result has a
        // place to return to.
        shadowOf(facebook.get()).setCallingActivity(screen.getComponentName());
        facebook.setup();
        try {
            FacebookSignIn.signIn(ShadowDialog.getLatestDialog(), "fb-31", "Demo User", "demo@example.com");
            // The Facebook page's result code and intent are handed to the register screen by
            // hand, completing the result round trip.
            shadowOf(screen).receiveResult(login, shadowOf(facebook.get()).getResultCode(), shadowOf(facebook.get()).getResultIntent());
            assertScreen(InitActivity.class, nextScreen());
            assertEquals("fb-31", backend.store().user("demo@example.com").get("facebookId").getAsString());

            // A new register screen, with the Facebook token still current, goes straight to the
            // main screen without another Facebook page.
            click(launch(RegisterActivity.class, null), R.id.facebookButton);
            assertScreen(InitActivity.class, nextScreen());
            assertTrue(DataManager.currentDataManager().isUserLogued());

            // After a log-out the next person meets Facebook's page again.
            click(launch(ActivationCodePromptActivity.class, null), R.id.logoutButton);
            assertSignedOut();
            click(launch(RegisterActivity.class, null), R.id.facebookButton);
            assertScreen(FacebookActivity.class, nextScreen());
        } finally {
            // AccessToken is static SDK state that outlives the test, so it is cleared even when
            // an assertion fails.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void googleLogInPostsIdTokenAndOpensActivationPromptForNewAccount() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, null);
        click(screen, R.id.sign_in_button);
        // The Google button must start an activity for a result, carrying the sign-in action.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());

        String claims = "{\"sub\":\"g-77\",\"email\":\"lia@example.com\",\"given_name\":\"Lia\"}";
        // Three dot-separated parts as in a JWT, with the claims in the middle encoded as URL-safe
        // base64 without padding.
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "lia@example.com").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, idToken));
        // A Google id not seen before creates a new account, so the activation prompt follows
        // rather than the main screen.
        assertScreen(ActivationCodePromptActivity.class, nextScreen());
        assertEquals("g-77", backend.store().user("lia@example.com").get("googleId").getAsString());
    }

    @Test
    public void termsAndPrivacyPagesOpenTheirUrls() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, null);
        click(screen, R.id.termsConditionsButton);
        Intent terms = nextScreen();
        // The local page name depends on the language suffix resource; opening the asset proves
        // the file exists.
        String local = "html/terms_conditions_" + app.getString(R.string.LANGUAGE_SUFFIX) + ".html";
        assertEquals("file:///android_asset/" + local, terms.getStringExtra(Definitions.PARAM_1));
        app.getAssets().open(local).close();
        TermsConditionsActivity page = launch(TermsConditionsActivity.class, terms);
        assertEquals("file:///android_asset/" + local, shadowOf((WebView) page.findViewById(R.id.mainWebview)).getLastLoadedUrl());

        TextView prompt = screen.findViewById(R.id.termsConditionsPromptTv);
        Spanned text = (Spanned) prompt.getText();
        // Finds the clickable span over the first character of the privacy phrase and calls its
        // onClick directly, since performClick on the TextView would not pick a particular span.
        int privacyAt = text.toString().indexOf(app.getString(R.string.PRIVACY_POLICY));
        text.getSpans(privacyAt, privacyAt + 1, ClickableSpan.class)[0].onClick(prompt);
        // The privacy URL comes from configuration, so it must be non-null before it is compared
        // with the next screen's PARAM_1.
        String privacyUrl = ConfigurationManager.currentConfiguration().privacyPolicyUrl();
        assertNotNull(privacyUrl);
        assertEquals(privacyUrl, nextScreen().getStringExtra(Definitions.PARAM_1));
    }

    @Test
    public void logOutFromDrawerClearsSessionAndShowsSignIn() throws Exception {
        logOutFromDrawer("demo-session-token");
        assertSignedOut();
    }

    @Test
    public void logOutFromActivationPromptClearsSessionAndShowsSignIn() throws Exception {
        signedIn("pedro-session-token");
        click(launch(ActivationCodePromptActivity.class, null), R.id.logoutButton);
        assertSignedOut();
    }

    private void assertSignedOut() throws Exception {
        assertScreen(RegisterActivity.class, nextScreen());
        assertFalse(DataManager.currentDataManager().isUserLogued());
        // Besides the in-memory flag, the token key must be gone from the same preferences file
        // that signedIn writes.
        assertFalse(app.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE)
                .contains(app.getString(R.string.userKey)));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void waitForText(Activity screen, String text) throws Exception {
        // Newlines on both sides match only a whole shown line, so a longer text containing this
        // one does not count; the added leading newline lets the first line match too.
        waitFor("\"" + text + "\"", () -> ("\n" + shownText(screen)).contains("\n" + text + "\n"));
    }
}
