/*
 * Runs one developer registration attempt on its own thread. When preferences mark a registration
 * as already sent, the task rebuilds the stored copy and sends again only if the current
 * registration differs from it. Otherwise it sends the payload through the engine's notifier and
 * schedules the registrar again. JSON and other errors are logged and end the attempt, while
 * OutOfMemoryError is swallowed without a log line.
 */
package com.syrotor.lite.developer;

import com.syrotor.lite.measurements.app.registration.DeveloperRegistration;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.reporting.CrashNotifier;
import com.syrotor.lite.system.storage.preferences.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

final class DeveloperRegistrationTask implements Runnable {
    private DeveloperRegistrar registrar;
    private DeveloperRegistration registration;

    DeveloperRegistrationTask(DeveloperRegistrar registrar, DeveloperRegistration registration) {
        this.registrar = registrar;
        this.registration = registration;
    }

    @Override
    public final void run() {
        boolean shouldSendRegistration = true;
        this.registrar.engine.getSensorLog().log("DeveloperRegistrationSensor", LogLevel.Basic, "started thread for registering developer");
        try {
            PreferenceStore preferences = this.registrar.engine.getStorage().getPreferences();
            // The stored JSON is read only when the sent flag is set. A missing record defaults to
            // an empty string, which makes the JSONObject constructor throw JSONException, so the
            // attempt ends without sending.
            if (preferences.getBoolean("sent_developer_registration", false)) {
                shouldSendRegistration = false;
            }
            if (!shouldSendRegistration) {
                JSONObject lastSent = new JSONObject(preferences.getString("last_sent_developer_registration", ""));
                DeveloperRegistration lastDeveloperRegistration = new DeveloperRegistration(lastSent.getString("hashed_gcpid"), lastSent.getString("PackageName"), lastSent.getString("PackageVersion"), lastSent.getLong("PackageSignatureHash"), lastSent.getString("OS"), lastSent.getString("deviceID"), lastSent.getString("sdkVersion"), lastSent.getString("virtual_app_name"));
                // isSame decides whether anything has changed since the stored registration.
                shouldSendRegistration = !DeveloperRegistration.isSame(this.registration, lastDeveloperRegistration);
            }
            if (shouldSendRegistration) {
                this.registrar.engine.getLog().log(LogLevel.Basic, "need to send developer registration");
                CrashNotifier endpoint = this.registrar.engine.getNotifier();
                if (endpoint != null) {
                    // A null notifier skips the send, but a retry is still scheduled below.
                    endpoint.send(this.registration.toPayload());
                }
                // Retry soon a few times, then fall back to a daily retry and start counting again.
                if (this.registrar.retryCount < 3) {
                    // Example: with retryCount at 0, 1 and 2, the registrar runs again after 360
                    // seconds and the count becomes 1, 2 and 3. The next attempt finds 3, waits
                    // 86400 seconds and resets the count to 0.
                    this.registrar.retryCount++;
                    this.registrar.engine.getScheduler().schedule(this.registrar, DeveloperRegistrar.retryDelaySeconds);
                } else {
                    this.registrar.engine.getScheduler().schedule(this.registrar, DeveloperRegistrar.maxRetryDelaySeconds);
                    this.registrar.retryCount = 0;
                }
                this.registrar.engine.getSensorLog().log("DeveloperRegistrationSensor", LogLevel.Basic, "Failed registering developer, will try again in " + DeveloperRegistrar.retryDelaySeconds + " seconds.");
                return;
            }
            this.registrar.engine.getLog().log(LogLevel.Basic, "NO need to send developer registration");
        } catch (JSONException ex) {
            this.registrar.engine.getSensorLog().log("DeveloperRegistrationSensor", LogLevel.Functionality, "error creating json from developer registration info", ex);
        } catch (OutOfMemoryError ignored) {
        } catch (Throwable error) {
            this.registrar.engine.getSensorLog().log("DeveloperRegistrationSensor", LogLevel.Functionality, "error registering developer", error);
        }
    }
}
