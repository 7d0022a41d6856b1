/*
 * An immutable record of eight fields, compared with isSame and rendered as JSON by toPayload.
 * isSame checks all eight fields one by one. Its equals calls throw NullPointerException if either
 * argument, or any string field of a, is null. If a field of b is null, the check gives false
 * instead.
 */
package com.syrotor.lite.measurements.app.registration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who uses the SDK in which app on which device. The JSON keys of the payload are the ones a stored
 * record is read back with.
 */
public class DeveloperRegistration {
    private final String accountId;
    private final String packageName;
    private final String packageVersion;
    /**
     * A long, compared with == in isSame and written to the payload as a JSON number.
     */
    private final long packageSignatureHash;
    private final String os;
    private final String deviceId;
    private final String sdkVersion;
    private final String virtualAppName;

    public DeveloperRegistration(String accountId, String packageName, String packageVersion, long packageSignatureHash, String os, String deviceId, String sdkVersion, String virtualAppName) {
        this.accountId = accountId;
        this.packageName = packageName;
        this.packageVersion = packageVersion;
        this.packageSignatureHash = packageSignatureHash;
        this.os = os;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.virtualAppName = virtualAppName;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPackageVersion() {
        return this.packageVersion;
    }

    /**
     * Returns the signature hash even though the name says signature.
     */
    public long getPackageSignature() {
        return this.packageSignatureHash;
    }

    public String getOs() {
        return this.os;
    }

    /**
     * Also compares deviceId, sdkVersion and virtualAppName, which have no getters, so only this
     * method and toPayload read them.
     */
    public static boolean isSame(DeveloperRegistration a, DeveloperRegistration b) {
        return a.accountId.equals(b.accountId) && a.packageName.equals(b.packageName) && a.packageVersion.equals(b.packageVersion) && a.packageSignatureHash == b.packageSignatureHash && a.os.equals(b.os) && a.deviceId.equals(b.deviceId) && a.sdkVersion.equals(b.sdkVersion) && a.virtualAppName.equals(b.virtualAppName);
    }

    public JSONObject toPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("type", "developer_registration");
        // The account id goes into hashed_gcpid exactly as given; nothing is hashed here.
        payload.put("hashed_gcpid", this.accountId);
        payload.put("PackageName", this.packageName);
        payload.put("PackageVersion", this.packageVersion);
        payload.put("PackageSignatureHash", this.packageSignatureHash);
        payload.put("OS", this.os);
        payload.put("deviceID", this.deviceId);
        payload.put("sdkVersion", this.sdkVersion);
        payload.put("virtual_app_name", this.virtualAppName);
        return payload;
    }
}
