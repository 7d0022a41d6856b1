// Stand-in for Firebase Analytics: the real one needs an initialised FirebaseApp and the Play services app.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Records what it is given in the log (tag "FA"). */
public final class FirebaseAnalytics {
    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private static FirebaseAnalytics instance;
    private String userId;
    private String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i("FA", "user " + userId);
    }

    /**
     * Works on any thread, unlike Firebase Analytics, which ignores calls made off the main
     * thread.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        Log.i("FA", "screen " + screenName + " (" + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        // Null params throw here, unlike Firebase Analytics, which accepts a null bundle.
        for (String key : params.keySet()) {
            text.append(key).append('=').append(params.get(key)).append(", ");
        }
        Log.i("FA", "event " + name + " {" + text + "user=" + userId + ", screen=" + currentScreen + "}");
    }
}
