package com.syrotor.javascript;

import android.util.Log;

import com.syrotor.lite.api.ReportingApi;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs the calls of web pages (a WebView's JavaScript object, or the Cordova plugin). The actions
 * are named after the ReportingApi methods they call.
 */
public class JavascriptBridge {
    /**
     * Runs reportSuccess once the action was done; returns false for an unknown action or missing
     * arguments.
     */
    public static boolean execute(String action, JSONArray args, Runnable reportSuccess) {
        try {
            if ("reportBug".equals(action)) {
                ReportingApi.reportBug(args.getString(0), null);
            } else if ("addMarker".equals(action)) {
                ReportingApi.addMarker(args.getString(0), null);
            } else if ("logMessage".equals(action)) {
                ReportingApi.logMessage(args.getString(0));
            } else if ("recordEvent".equals(action)) {
                ReportingApi.recordEvent(args.getString(0), args.getString(1));
            } else if ("setTag".equals(action)) {
                ReportingApi.setTag(args.getString(0));
            } else if ("setLabel".equals(action)) {
                ReportingApi.setLabel(args.getString(0));
            } else if ("startSession".equals(action)) {
                ReportingApi.startSession();
            } else if ("pauseSession".equals(action)) {
                ReportingApi.pauseSession();
            } else if ("endSession".equals(action)) {
                ReportingApi.endSession();
            } else if ("flush".equals(action)) {
                ReportingApi.flush();
            } else {
                return false;
            }
        } catch (JSONException e) {
            Log.e("appright_internal", "execute " + action + ": " + e);
            return false;
        }
        reportSuccess.run();
        return true;
    }

    /**
     * Cordova's page messages: a finished page or a load error goes to the log, exit ends the
     * session. Returns null so that Cordova hands the message on to other plugins.
     */
    public static Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id) || "onReceivedError".equals(id)) {
            ReportingApi.logMessage(id + ": " + data);
        } else if ("exit".equals(id)) {
            ReportingApi.endSession();
        }
        return null;
    }
}
