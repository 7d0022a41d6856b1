/*
 * Wraps one Android TextToSpeech engine in a process-wide singleton that speaks Mexican Spanish
 * text. setup(Context) must be called first: it creates the engine, and the asynchronous init
 * callback sets started and speaks the last text requested before init finished. playSoundFromJSON
 * pulls the message field out of a notification and passes it to playSoundFromString, which either
 * speaks at once or stores the text in pending.
 */
package com.belmetor.belmetor.Modules.Managers.AudioManager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioManager {

    // region Variables

    private static AudioManager ourInstance = new AudioManager();
    TextToSpeech textToSpeech;
    /**
     * Becomes true only after init succeeds and the language is accepted; until then every request
     * is stored in pending instead of spoken.
     */
    boolean started = false;
    /**
     * Holds just one text, so each request made before init overwrites the previous one.
     */
    String pending = null;
    Context context;

    // endregion

    // region Init & Setups

    private AudioManager() {

    }

    public static AudioManager audioManager() {
        return ourInstance;
    }

    public void setup(Context context) {

        this.context = context;

        this.textToSpeech = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    // Starts as SUCCESS so that only a missing-data or not-supported result from
                    // setLanguage blocks speech.
                    int result = TextToSpeech.SUCCESS;

                    try {
                        result = textToSpeech.setLanguage(new Locale("es", "MX"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();

                        // An exception from setLanguage is treated like an unsupported language,
                        // so started stays false.
                        result = TextToSpeech.LANG_NOT_SUPPORTED;
                    }

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                        // With no usable language the queued text is dropped and started stays
                        // false, so later requests keep landing in pending.
                        pending = null;
                    } else {

                        started = true;

                        if (pending != null) {
                            // started is already true here, so this call speaks instead of queuing
                            // again.
                            playSoundFromString(pending);
                            pending = null;
                        }
                    }
                }
            }
        });
    }

    // endregion

    // region Helpers

    public void playSoundFromJSON(JSONObject notification) {

        if (notification.has(Definitions.MESSAGE_KEY)) {

            String message = null;

            try {
                // If getString throws, message stays null and that null is still passed on.
                message = notification.getString(Definitions.MESSAGE_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            playSoundFromString(message);
        }
    }

    public void playSoundFromString(String sound) {

        if (started) {

            // The speak overload taking a Bundle and an utterance id exists from API 21; older
            // devices use the three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Bundle params = new Bundle();
                // QUEUE_FLUSH cuts off anything still being spoken, so each new message interrupts
                // the previous one.
                textToSpeech.speak(sound, TextToSpeech.QUEUE_FLUSH, params,null);
            } else {

                textToSpeech.speak(sound, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {

            pending = sound;
        }
    }

    // endregion

}
