/*
 * Drives the feedback form, the rate prompt and the minimal-version prompt against the test
 * backend, checking both what the backend store received and which dialog the app shows. Each test
 * signs in with a session token first. The prompt tests open the main screen through openMain,
 * which grants fine location before launching it. Dialogs are read through Robolectric's latest
 * alert dialog, so each check sees only the one shown most recently.
 */
package com.belmetor.belmetor.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.FeedbackActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.LoadingActivity;
import com.belmetor.belmetor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackFormIsSentAndThanked() throws Exception {
        signedIn("demo-session-token");
        FeedbackActivity screen = launch(FeedbackActivity.class, null);
        TextInputLayout comments = screen.findViewById(R.id.commentsTF);
        comments.getEditText().setText("The map is slow");
        screen.findViewById(R.id.sendButton).performClick();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertScreen(LoadingActivity.class, shown);
        // The person switches away while it loads; the answer still closes the loading screen.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shown).setup().pause().get();

        // The post arrives asynchronously, so its count is polled before the first entry's message
        // is read.
        waitFor("the feedback", () -> backend.store().posted("feedback").size() == 1);
        assertEquals("The map is slow", backend.store().posted("feedback").get(0).get("message").getAsString());
        waitFor("the thanks", () -> app.getString(R.string.THANK_YOU).equals(alertTitle()));
        // By the time the thanks shows, the comments field has been emptied and the loading
        // screen, though paused, is finishing.
        assertEquals("", comments.getEditText().getText().toString());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void ratePromptRecordsTheAnswer() throws Exception {
        // This token belongs to a different user than the other tests, and rates() keeps only that
        // user's posted answers.
        signedIn("pedro-session-token");
        openMain();
        String label = backend.store().settings().get("rateLabel").getAsString();
        // The prompt's title comes from the backend's settings rather than from a string resource.
        waitFor("the rate prompt", () -> label.equals(alertTitle()));
        // The positive button on the first prompt leads to a second dialog, and that dialog's
        // negative button is recorded as the answer "later".
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the rating dialog", () -> app.getString(R.string.WOULD_YOU_RATE_US).equals(alertTitle()));
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitFor("the answer", () -> rates().size() == 1);
        assertEquals("later", rates().get(0).get("rate").getAsString());
    }

    @Test
    public void versionPromptAsksAnOlderAppToUpdate() throws Exception {
        // Raising the backend's minimal Android version to 2.0.0 puts the app, at 1.3.9 per the
        // next test, below it, so the update prompt should appear.
        backend.store().settings().getAsJsonObject("versions").getAsJsonObject("android").addProperty("minimal", "2.0.0");
        signedIn("demo-session-token");
        openMain();
        // latest() is null until some dialog has been shown, so it is checked before its message
        // is read.
        waitFor("the version prompt", () -> latest() != null
                && app.getString(R.string.NEW_VERSION_APPSTORE_TO_UPDATE).equals(alertMessage()));
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the store", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // String.valueOf turns a null data string into "null", so an intent without data just
            // fails the prefix check.
            return next != null && String.valueOf(next.getDataString()).startsWith("market://details?id=");
        });
    }

    @Test
    public void versionPromptLeavesAnAppAboveTheMinimalAlone() throws Exception {
        // 1.3.9 is above 1.2.10 (a part of two digits against one).
        backend.store().settings().getAsJsonObject("versions").getAsJsonObject("android").addProperty("minimal", "1.2.10");
        signedIn("demo-session-token");
        // Once the dashboard is drawn, no dialog has been shown at all, so latest() stays null.
        drawnDashboard(openMain());
        assertNull(latest());
    }

    private InitActivity openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return launch(InitActivity.class, null);
    }

    private List<JsonObject> rates() {
        List<JsonObject> rates = backend.store().posted("rates");
        // Drops every answer whose user field differs from that user's uuid; Gson elements compare
        // by value.
        rates.removeIf(rate -> !rate.get("user").equals(backend.store().user("pedro@example.com").get("uuid")));
        return rates;
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
