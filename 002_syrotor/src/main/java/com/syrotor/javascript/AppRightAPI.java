/*
 * Lazily builds one WebView JavaScript bridge object, chosen by Android version, and returns that
 * same instance on later calls.
 */
package com.syrotor.javascript;

import android.os.Build;

public class AppRightAPI {
    private static Object jsAPI = null;

    public static Object getJavaScriptAPI() {
        if (jsAPI == null) {
            // API level 17 and newer get JellyBeanWebViewAPI, and older devices get
            // IceCreamWebViewAPI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                jsAPI = new JellyBeanWebViewAPI();
            } else {
                jsAPI = new IceCreamWebViewAPI();
            }
        }
        return jsAPI;
    }
}
