/*
 * Forwards analytics to Firebase Analytics, fetching the shared instance for the given context in
 * each call. trackUser sets the user id, trackViewPage sets the current screen and also logs a
 * VIEW_PAGE_KEY event, and trackEvent logs a SELECT_CONTENT event; device and lifecycle calls do
 * nothing.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.Map;

public class FirebaseManager implements AnalyticsInterface {

    public FirebaseManager(Context context) {

        // The returned instance is discarded; the call only makes sure Firebase Analytics is set
        // up when this manager is created.
        FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackUser(Context context, Map<String, Object> data) {
        FirebaseAnalytics.getInstance(context).setUserId((String) data.get(Definitions.USER_ID_KEY));
    }

    @Override
    public void trackDevice(Context context, Map<String, Object> data) {

    }

    @Override
    public void trackViewPage(Context context, String page, String title) {
        // Here context must be an Activity, or the cast throws. The page is used as the screen
        // name with no screen class, and title is not sent.
        FirebaseAnalytics.getInstance(context).setCurrentScreen((Activity) context, page, null);

        Bundle params = new Bundle();
        params.putString(Definitions.NAME_KEY, page);

        FirebaseAnalytics.getInstance(context).logEvent(Definitions.VIEW_PAGE_KEY, params);
    }

    @Override
    public void trackEvent(Context context, Map<String, Object> data) {

        Bundle params = new Bundle();
        // Only the id, name and content-type entries are mapped, and a missing entry is put as
        // null.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, (String) data.get(Definitions.ID_KEY));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, (String) data.get(Definitions.NAME_KEY));
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, (String) data.get(Definitions.FIREBASE_CONTENT_TYPE));

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy() {

    }
}
