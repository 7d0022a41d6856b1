/*
 * Builds, once at construction, a developer registration from the account, the SDK version and the
 * device's package, signature hash, OS, device id and app name, and holds it in an AppInfo.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;
import com.syrotor.lite.system.DeviceContext;

public class AppMeasurer {
    private final AppInfo appInfo;

    public AppMeasurer(DeviceContext device, String accountId, String sdkVersion) {
        this.appInfo = new AppInfo(new DeveloperRegistration(accountId, device.getPackageName(), device.getPackageVersion(), device.getPackageSignatureHash(), device.getOs(), device.getDeviceId(), sdkVersion, device.getAppName()));
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }
}
