/*
 * Delivers a push message straight to the messaging service and checks both of its outputs. The
 * text from the voice field is spoken through text-to-speech, and the alert screen is started with
 * the message's title and text. Speech is made ready first: a Spanish locale is added and the last
 * speech engine's init listener is fired with success before the message is built.
 */
package com.belmetor.belmetor.settings;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.belmetor.belmetor.AppTest;
import com.belmetor.belmetor.Modules.Activities.NotificationAlertDialogActivity;
import com.belmetor.belmetor.Modules.Managers.NotificationManager.PushNotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void pushMessageIsSpokenAndShownInTheDialog() {
        // The device's speech engine has Spanish and reports it is ready.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "MX"));
        // The last instance created so far must exist before the message arrives; otherwise there
        // is no engine from which to read the spoken text.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        Bundle message = new Bundle();
        message.putString("title", "Trip ended");
        message.putString("message", "12 km");
        // The voice field is a JSON array of objects, and the spoken text is the message of its
        // single entry.
        message.putString("voice", "[{\"message\":\"Your trip ended\"}]");
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(message));

        assertEquals("Your trip ended", shadowOf(tts).getLastSpokenText());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertScreen(NotificationAlertDialogActivity.class, shown);
        // The started intent is launched for real so that its dialog can be read.
        launch(NotificationAlertDialogActivity.class, shown);
        assertEquals("Trip ended", alertTitle());
        assertEquals("12 km", alertMessage());
    }
}
