package com.syrotor.javascript;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The object a WebView gets before API 17: page scripts call execute(action, JSON array text).
 */
public class IceCreamWebViewAPI {
    public boolean execute(String action, String args) throws JSONException {
        return JavascriptBridge.execute(action, new JSONArray(args), new EmptyRunnable());
    }
}
