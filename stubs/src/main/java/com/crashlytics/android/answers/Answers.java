// Stand-in for Fabric/Crashlytics/Answers: not served (they lived in the vendor's own repository) and report to vendor hosts.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** Records each event in the log (tag "Answers"). getInstance() is null until Fabric.with() was given an Answers. */
public class Answers extends Kit {
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "Logged " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Logged " + event);
    }
}
