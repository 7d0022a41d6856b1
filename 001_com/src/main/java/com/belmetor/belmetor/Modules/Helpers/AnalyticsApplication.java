/*
 * Application subclass that sets up the app's libraries and singletons once per process and tracks
 * whether the app has gone to the background. onCreate starts the map SDK, the local database,
 * configuration, audio, Facebook and the analytics named in the configuration, then the data
 * manager. Two timer methods manage the background flag: starting arms a two-second timer that
 * sets inBackground, and stopping cancels it and clears the flag. The class also hands out one
 * lazily built Google Analytics tracker and a Mapbox token with a fallback.
 */
package com.belmetor.belmetor.Modules.Helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.AudioManager.AudioManager;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.LogsManager.LogsManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.mapbox.mapboxsdk.Mapbox;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsApplication extends MultiDexApplication {

    private Tracker mTracker;
    
    // Constants
    private static final String LOG_TAG = "AnalyticsApplication";

    // Mapbox
    private static final String DEFAULT_MAPBOX_ACCESS_TOKEN = Definitions.MAP_BOX_TOKEN;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex before onCreate lets classes from secondary dex files load on
        // platforms without native multidex support.
        MultiDex.install(this);
    }

    // Application state
    public boolean inBackground;
    /**
     * Set to true by the transition timer when it fires, and set back to false by
     * stopActivityTransitionTimer.
     */
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    /**
     * Arms a one-shot timer, and unless stopActivityTransitionTimer runs within 2000 ms, the task
     * marks the app as in the background. The task runs on the Timer's own thread, not on the main
     * thread.
     */
    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                AnalyticsApplication.this.inBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * Cancels the pending task and its timer, if any, and marks the app as in the foreground even
     * when no timer was armed.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        this.inBackground = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mapbox
        Mapbox.getInstance(getApplicationContext(), getString(R.string.mapbox_access_token));

        // Realm
        Realm.init(getApplicationContext());
        // With deleteRealmIfMigrationNeeded, a schema change wipes the stored database instead of
        // failing to open it.
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);

        // Configuration manager
        ConfigurationManager.currentConfiguration().loadData(this);

        // Audio manager
        AudioManager.audioManager().setup(getApplicationContext());

        // Facebook
        FacebookSdk.sdkInitialize(this);

        // Analytics
        //
        // Answers
        boolean useAnswer = false;
        // The configuration must be loaded before this loop because the list of active analytics
        // comes from it. Each entry starts its own analytics type.
        for(String strKey: ConfigurationManager.currentConfiguration().activeAnalytics()) {
            Definitions.typeAnalytics currentTp = UtilsManager.typeAnalyticsFromString(strKey);
            LogsManager.currentLogsManager().startAnalytics(this, currentTp);
            if(Definitions.typeAnalytics.Answers == currentTp) {
                useAnswer = true;
            }
        }

        // Crashlytics is started through Fabric only when Answers is not among the active
        // analytics.
        if(!useAnswer) {
            Fabric.with(this, new Crashlytics());
        }

        // Data manager
        DataManager.currentDataManager().validateCurrentUid(this);
        DataManager.currentDataManager().loadPreviousData(this);
    }

    /**
     * Synchronized so that concurrent first callers build a single tracker; later calls return the
     * cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Gets the configured Mapbox access token.
     *
     * @return The configured Mapbox access token, or a default token if none has been configured.
     */
    public String getMapboxAccessToken(@NonNull Context context) {
        String accessToken;
        try {
            accessToken = Mapbox.getAccessToken();
            if (accessToken == null || accessToken.isEmpty()) {
                // Sends a null or empty token to the same catch branch as any exception from
                // Mapbox, so every failure falls back to the default token. The context argument
                // is not read.
                throw new IllegalArgumentException();
            }
        } catch (Exception exception) {
            accessToken = DEFAULT_MAPBOX_ACCESS_TOKEN;
        }
        return accessToken;
    }

    /**
     * Init and configure the {@link Mapbox} instance using the access token provided by
     * {@link AnalyticsApplication#getMapboxAccessToken(Context)}.
     */
    public void initMap() {
        final String accessToken = getMapboxAccessToken(getApplicationContext());
        Mapbox.getInstance(getApplicationContext(), accessToken);
    }
}
