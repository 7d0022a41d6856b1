/*
 * Fans each analytics call out to a list of backend managers held by one shared instance.
 * startAnalytics picks a backend by type, builds it and appends it, and each later call reaches
 * the backends in the order they were added. Until startAnalytics runs, the list is empty and
 * every call does nothing.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.ArrayList;
import java.util.Map;

public class LogsManager {

    private static LogsManager ourInstance = new LogsManager();

    /**
     * Set by startAnalytics and used only by trackEvent; the other tracking methods take their
     * context as an argument.
     */
    Context context;

    ArrayList<AnalyticsInterface> managers = new ArrayList<>();

    private LogsManager() {}

    public static LogsManager currentLogsManager() {
        return ourInstance;
    }


    /**
     * Each call appends, so calling twice with the same type registers two managers and every
     * event is then sent twice. A type not listed in the switch adds nothing. Each call overwrites
     * the stored context.
     */
    public void startAnalytics(Context context, Definitions.typeAnalytics type) {
        this.context = context;
        switch (type) {
            case firebaseAnalytics:
                managers.add(new FirebaseManager(context));
                break;
            case googleAnalytics:
                managers.add(new GAIManager());
                break;
            case Answers:
                managers.add(new AnswersManager(context));
                break;
            case Mixpanel:
                managers.add(new MixpanelManager(context));
                break;
            case AWSMobile:
                managers.add(new AWSAnalyticsManager(context));
                break;
        }
    }

    /**
     * The same map goes to each manager in turn, so a manager that changes it, as MixpanelManager
     * does by removing NAME_KEY, affects the managers after it.
     */
    public void trackEvent(Map<String, Object> data) {
        for(AnalyticsInterface manager : managers) {
            manager.trackEvent(this.context, data);
        }
    }

    public void trackUser(Context context, Map<String, Object> data) {
        for(AnalyticsInterface manager : managers) {
            manager.trackUser(context, data);
        }
    }

    public void trackDevice(Context context, Map<String, Object> data) {
        for(AnalyticsInterface manager : managers) {
            manager.trackDevice(context, data);
        }
    }

    public void trackViewPage(Context context, String event, String label) {
        for(AnalyticsInterface manager : managers) {
            manager.trackViewPage(context, event, label);
        }
    }

    public void trackError(Exception e, boolean fatal) {
    }


    public void OnResume() {

        for(AnalyticsInterface manager : managers) {
            manager.OnResume();
        }
    }

    public void OnPause() {
        for(AnalyticsInterface manager : managers) {
            manager.OnPause();
        }
    }

    public void OnDestroy() {
        for(AnalyticsInterface manager : managers) {
            manager.OnDestroy();
        }
    }
}
