/*
 * Reads the package name, version, signature hash, label, OS release and device id from the
 * Android framework, all through the application context. When the framework gives nothing, the
 * version and device id become "" and the signature hash becomes 0.
 */
package com.syrotor.lite.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device and the app the engine reports. Missing values become "" so that a record
 * read back from JSON compares equal.
 */
public class DeviceContext {
    private final Context context;

    public DeviceContext(Context context) {
        // Keeps the application context, so this object does not hold on to an Activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    public String getPackageVersion() {
        try {
            String versionName = this.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public long getPackageSignatureHash() {
        try {
            Signature[] signatures = this.context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature counts. Its int hashCode is widened to long, so the result
            // stays in int range, and 0 stands both for no signatures and for a package that was
            // not found.
            return signatures == null || signatures.length == 0 ? 0 : signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getAppName() {
        return this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
    }

    public String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
