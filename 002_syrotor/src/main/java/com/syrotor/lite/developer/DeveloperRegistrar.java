/*
 * Starts sending the app's developer registration when one exists and the engine configuration is
 * enabled, and repeats that attempt each time the scheduler refreshes this object. Each attempt
 * runs a DeveloperRegistrationTask on a new thread. That task reads the engine, the delay
 * constants and retryCount from this object and schedules it again.
 */
package com.syrotor.lite.developer;

import com.syrotor.lite.measurements.app.AppMeasurer;
import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;
import com.syrotor.lite.sensors.PeriodicTask;
import com.syrotor.lite.system.Refreshable;
import com.syrotor.lite.system.Services;
import com.syrotor.lite.system.logging.LogLevel;

import java.util.concurrent.TimeUnit;

public class DeveloperRegistrar implements PeriodicTask, Refreshable {
    /**
     * One day in seconds, used once several short retries have been made.
     */
    static final int maxRetryDelaySeconds = (int) TimeUnit.DAYS.toSeconds(1);
    /**
     * Six minutes in seconds, the delay before each early retry.
     */
    static final int retryDelaySeconds = (int) TimeUnit.MINUTES.toSeconds(6);
    Services engine = null;
    private AppMeasurer measurements = null;
    /**
     * Changed by task threads and read by later ones, hence volatile. It counts the short-delay
     * retries made so far.
     */
    volatile int retryCount;

    public DeveloperRegistrar(Services engine, AppMeasurer measurements) {
        this.engine = engine;
        this.measurements = measurements;
        // The first attempt starts inside the constructor, so the measurements must already hold
        // app info.
        registerDeveloper();
    }

    private synchronized void registerDeveloper() {
        DeveloperRegistration registration = this.measurements.getAppInfo().getDeveloperRegistration();
        if (registration != null && this.engine.getConfiguration().isEnabled()) {
            this.engine.getLog().log(LogLevel.Basic, "starting register developer procedure.");
            this.engine.getSensorLog().log("DeveloperRegistrationSensor", LogLevel.Basic, "got developerRegistration info: account_id: " + registration.getAccountId() + ", pkgName: " + registration.getPackageName() + ", pkgVersion: " + registration.getPackageVersion() + ", pkgSignature" + registration.getPackageSignature() + ", pkgOS: " + registration.getOs());
            new Thread(new DeveloperRegistrationTask(this, registration)).start();
        }
    }

    @Override
    public final void refresh() {
        registerDeveloper();
    }
}
