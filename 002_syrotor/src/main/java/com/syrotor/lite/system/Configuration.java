package com.syrotor.lite.system;

/**
 * The report server's address comes from the system property "appright.server", by default a
 * server on this machine. An empty address turns reporting off.
 */
public class Configuration {
    private final String serverUrl = System.getProperty("appright.server", "http://127.0.0.1:8787");

    public boolean isEnabled() {
        return this.serverUrl.length() != 0;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }
}
