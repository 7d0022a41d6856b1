package com.syrotor.appright;

import com.syrotor.javascript.JavascriptBridge;

import org.json.JSONArray;

/**
 * The dex side of the app's Cordova plugin, which reaches the nested Wrapper by its binary name,
 * com.syrotor.appright.AppRightJavascriptAPI$Wrapper.
 */
public class AppRightJavascriptAPI {
    public static class Wrapper {
        static boolean wrappedExecute(String action, JSONArray jsArgs, Runnable reportSuccess) {
            return JavascriptBridge.execute(action, jsArgs, reportSuccess);
        }

        /**
         * Forwards the message id and data unchanged and returns the bridge's reply as is.
         */
        static Object wrappedOnMessage(String id, Object data) {
            return JavascriptBridge.onMessage(id, data);
        }
    }
}
