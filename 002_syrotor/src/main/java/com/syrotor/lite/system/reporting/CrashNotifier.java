package com.syrotor.lite.system.reporting;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.storage.preferences.PreferenceStore;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON payloads to the report server, each to the path named by its "type".
 */
public class CrashNotifier {
    private final String serverUrl;
    private final PreferenceStore preferences;
    private final Logger log;

    public CrashNotifier(String serverUrl, PreferenceStore preferences, Logger log) {
        this.serverUrl = serverUrl;
        this.preferences = preferences;
        this.log = log;
    }

    /**
     * Posts the payload and, once the server took it, keeps it as "last_sent_<type>" with the flag
     * "sent_<type>", so the same record is not sent again.
     */
    public void send(JSONObject payload) {
        if (post(payload)) {
            String type = payload.optString("type");
            this.preferences.putString("last_sent_" + type, payload.toString());
            this.preferences.putBoolean("sent_" + type, true);
        }
    }

    /**
     * Returns whether the server answered with a 2xx status.
     */
    public boolean post(JSONObject payload) {
        String type = payload.optString("type");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.serverUrl + "/" + type).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(payload.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            this.log.log("CrashNotifier", LogLevel.Basic, "sent " + type + ", status " + status);
            return status / 100 == 2;
        } catch (IOException e) {
            this.log.log("CrashNotifier", LogLevel.Functionality, "failed sending " + type, e);
            return false;
        }
    }
}
