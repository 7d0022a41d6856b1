/*
 * Wraps the SharedPreferences file "appright_store", opened private to the app.
 */
package com.syrotor.lite.system.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, apart from the app's.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("appright_store", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // afterwards sees the value, but a process crash before the write can lose it.
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
