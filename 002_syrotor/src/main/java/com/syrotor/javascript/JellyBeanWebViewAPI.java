package com.syrotor.javascript;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

/**
 * From API 17 a WebView exposes only methods annotated @JavascriptInterface.
 */
public final class JellyBeanWebViewAPI extends IceCreamWebViewAPI {
    @JavascriptInterface
    @Override
    public boolean execute(String action, String args) throws JSONException {
        return super.execute(action, args);
    }
}
