// Stand-in for Google Analytics (play-services-analytics-impl): not served, and it needs the Play services app.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Keeps its parameters and records each hit, with them, in the log (tag "GAv4"). */
public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    public void set(String key, String value) { params.put(key, value); }

    public void setScreenName(String screenName) { set("&cd", screenName); }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.i("GAv4", "Hit: " + sent);
    }
}
