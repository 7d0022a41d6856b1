// Stand-in for Apache Cordova: the served framework (10.x+) is built on AndroidX, which cannot sit beside support 28.
package org.apache.cordova;

import android.util.Log;

/** One JavaScript call's answer: the first result finishes it; here it is recorded in the log (tag "CordovaPlugin"). */
public class CallbackContext {
    private boolean finished;

    public synchronized void success() {
        if (finished) {
            Log.w("CordovaPlugin", "a second answer to one call is dropped");
            return;
        }
        finished = true;
        Log.i("CordovaPlugin", "answered: success");
    }
}
