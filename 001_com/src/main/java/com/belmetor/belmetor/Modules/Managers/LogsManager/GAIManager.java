/*
 * Sends Google Analytics hits through the default Tracker held by the app's AnalyticsApplication.
 * Each tracking method casts context to Activity and its Application to AnalyticsApplication, so
 * callers must pass an Activity of that app. trackUser sets the user id on the tracker,
 * trackViewPage sends a screen view and trackEvent sends an event hit; device and lifecycle calls
 * do nothing.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.AnalyticsApplication;

import java.util.Map;

public class GAIManager implements AnalyticsInterface {

    public GAIManager() {

    }

    @Override
    public void trackUser(Context context, Map<String, Object> data) {

        AnalyticsApplication application = (AnalyticsApplication) ((Activity) context).getApplication();

        Tracker mTracker = application.getDefaultTracker();

        // "&uid" is the Measurement Protocol user id field. Because it is set on the tracker, it
        // goes with every later hit from it.
        mTracker.set("&uid", (String ) data.get(Definitions.USER_ID_KEY));
    }

    @Override
    public void trackDevice(Context context, Map<String, Object> data) {

    }

    @Override
    public void trackViewPage(Context context, String event, String title) {

        AnalyticsApplication application = (AnalyticsApplication) ((Activity) context).getApplication();

        Tracker mTracker = application.getDefaultTracker();

        // The screen name stays set on the tracker, so later hits also carry it until another page
        // view replaces it.
        mTracker.setScreenName(event);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void trackEvent(Context context, Map<String, Object> data) {

        AnalyticsApplication application = (AnalyticsApplication) ((Activity) context).getApplication();

        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();

        event.setCategory((String) data.get(Definitions.CATEGORY_KEY));
        event.setAction((String) data.get(Definitions.ACTION_KEY));
        // The label is set only when present, while category and action are passed as found, even
        // if null.
        if(data.get(Definitions.LABEL_KEY) != null){
            event.setLabel((String) data.get(Definitions.LABEL_KEY));
        }
        application.getDefaultTracker().send(event.build());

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
