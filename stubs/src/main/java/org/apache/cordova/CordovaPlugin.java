// Stand-in for Apache Cordova: the served framework (10.x+) is built on AndroidX, which cannot sit beside support 28.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /** Returns whether the action was handled; false makes the bridge report INVALID_ACTION. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** A message of the bridge; a non-null answer stops it from going to later plugins. */
    public Object onMessage(String id, Object data) {
        return null;
    }
}
