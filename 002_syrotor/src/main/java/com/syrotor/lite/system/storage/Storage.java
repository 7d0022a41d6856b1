/*
 * Holds the one PreferenceStore each Storage builds from the given context and hands it out
 * through getPreferences().
 */
package com.syrotor.lite.system.storage;

import android.content.Context;

import com.syrotor.lite.system.storage.preferences.PreferenceStore;

public class Storage {
    private final PreferenceStore preferences;

    public Storage(Context context) {
        this.preferences = new PreferenceStore(context);
    }

    public PreferenceStore getPreferences() {
        return this.preferences;
    }
}
