/*
 * Turns each incoming push's string data map into a JSONObject and replaces the voice entry, which
 * arrives as text, with a parsed array. It then hands the object on. processNotification runs for
 * every message, whether or not an alert follows. The alert screen opens only when the title key
 * and the message key are both present.
 */
package com.belmetor.belmetor.Modules.Managers.NotificationManager;

import android.content.Intent;

import com.belmetor.belmetor.Modules.Activities.NotificationAlertDialogActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Receives push messages: their data goes to processNotification, and a title with a message is
 * shown in NotificationAlertDialogActivity.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        JSONObject notification = new JSONObject(data);

        // Push data values are strings, so the voice array arrives as JSON text
        if (data.containsKey(Definitions.VOICE_KEY)) {
            try {
                // If the text is not valid JSON, the entry keeps its original string and
                // processing continues.
                notification.put(Definitions.VOICE_KEY, new JSONArray(data.get(Definitions.VOICE_KEY)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NotificationManager.processNotification(this, notification);

        if (data.containsKey(Definitions.TITLE_KEY) && data.containsKey(Definitions.MESSAGE_KEY)) {
            Intent intent = new Intent(this, NotificationAlertDialogActivity.class);
            // An activity started from a service context needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Definitions.TITLE_KEY, data.get(Definitions.TITLE_KEY));
            intent.putExtra(Definitions.MESSAGE_KEY, data.get(Definitions.MESSAGE_KEY));
            startActivity(intent);
        }
    }
}
