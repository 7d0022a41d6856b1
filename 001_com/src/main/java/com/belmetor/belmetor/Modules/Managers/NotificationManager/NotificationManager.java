/*
 * Shows notices to the user and acts on incoming notification payloads, all through static methods
 * with no instance state. processNotification plays each voice entry of a payload through
 * AudioManager. checkCurrentVersion turns the app, minimal and latest versions into comparable
 * numbers and picks between a blocking alert and a passing snackbar, both of which can lead to the
 * app store through openAppStore. showAlert and showMessage are the two display paths, and each
 * runs the given closure when its single button or action is pressed.
 */
package com.belmetor.belmetor.Modules.Managers.NotificationManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.AppManager.AppManager;
import com.belmetor.belmetor.Modules.Managers.AudioManager.AudioManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VersionInfoModel;
import com.belmetor.belmetor.Modules.Managers.FPUtilsManager.KFPUtilsManager;
import com.belmetor.belmetor.Modules.Managers.FeedbackManager.FeedbackManager;
import com.belmetor.belmetor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {

    public NotificationManager() {

    }

    //------------------------------------------------------------
    public static void processNotification(final Context context, JSONObject data) {

        // A null payload, or one without the voice key, does nothing.
        if (data != null) {
            // Check voice notifications
            if (data.has(Definitions.VOICE_KEY)) {
                JSONArray voiceArray = null;
                try {
                    voiceArray = data.getJSONArray(Definitions.VOICE_KEY);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Now execute de voice notification
                KFPUtilsManager fpUtilsManager = new KFPUtilsManager();
                // The closure casts each value it is given to JSONObject before AudioManager plays
                // it; a value of another type throws ClassCastException.
                fpUtilsManager.executeClosure(fpUtilsManager.jsonArrayToList(voiceArray), new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);
                        AudioManager.audioManager().playSoundFromJSON((JSONObject)parameters);
                    }
                });
            }
        }
    }

    public static void checkCurrentVersion(final Context context, VersionInfoModel versionInfo, final DataClosure okAction) {

        // Versions are compared part by part (see versionNumber), so "1.10.0" is above "1.9.9".
        // Non-digit parts make parseInt throw NumberFormatException.
        int currentVersion = versionNumber(AppManager.obtainAppVersion(context));
        int minimalVersion = versionNumber(versionInfo.getMinimal());
        int latestVersion = versionNumber(versionInfo.getCurrent());

        // Below the minimal version, the non-cancelable alert holds the user until its button is
        // pressed, then opens the store and only then runs okAction. When the current version is
        // at or above the latest, neither branch runs and okAction is not called.
        if (currentVersion < minimalVersion) {
            NotificationManager.showAlert(context, context.getString(R.string.ALERT), context.getString(R.string.NEW_VERSION_APPSTORE_TO_UPDATE), context.getString(R.string.UPDATE), new DataClosure(){
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    NotificationManager.openAppStore(context);
                    okAction.runWithParameters(null);
                }
            });
        } else if (currentVersion < latestVersion) {
            // Below latest, okAction runs right away after the snackbar is shown; its action only
            // opens the store.
            NotificationManager.showMessage(context, context.getString(R.string.NEW_VERSION_APPSTORE), context.getString(R.string.UPDATE), new DataClosure(){
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    NotificationManager.openAppStore(context);
                }
            });
            okAction.runWithParameters(null);
        }
    }

    /**
     * A dotted version as one number, three digits a part for its first three parts: "1.10.2"
     * gives 1010002 and "1.2" gives 1002000.
     */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    public static void showAlert(Context context, String title, String message, String okButtonText, final DataClosure okAction) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Both flags are off, so a back press or an outside tap cannot close the dialog; the
        // button is the only way out and always runs okAction.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // Setting OK Button
        alertDialog.setButton(okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                okAction.runWithParameters(null);
                return;
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public static void showMessage(Context context, String message, String actionMessage, final DataClosure okAction) {

        // context is cast to Activity to reach its content view, so this throws ClassCastException
        // for any other Context, such as an application context.
        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.BLUE);

        snackbar.setActionTextColor(Color.WHITE);
        // okAction runs only if the user taps the action before the long display time ends;
        // dismissal by timeout or by swipe calls nothing.
        snackbar.setAction(actionMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okAction.runWithParameters(null);
            }
        });

        snackbar.show();
    }

    public static void openAppStore(Context context) {

        // Opening the store goes through FeedbackManager's rating method, and both version prompts
        // use this path.
        new FeedbackManager().openAppStoreRating(context);
    }
}
