/*
 * Holds the developer registration that AppMeasurer builds; its package-private constructor lets
 * only this package create one.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;

public class AppInfo {
    private final DeveloperRegistration developerRegistration;

    AppInfo(DeveloperRegistration developerRegistration) {
        this.developerRegistration = developerRegistration;
    }

    public DeveloperRegistration getDeveloperRegistration() {
        return this.developerRegistration;
    }
}
