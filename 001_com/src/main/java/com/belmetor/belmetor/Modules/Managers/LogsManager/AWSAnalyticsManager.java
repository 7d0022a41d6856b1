/*
 * Sends analytics to Amazon Mobile Analytics through one SDK client. The constructor reads the app
 * id and identity pool id from the AWS entry of the app configuration and creates that client, and
 * every other method uses it. trackUser and trackDevice add global attributes that later events
 * carry, while trackViewPage and trackEvent record events. OnPause pauses the session and submits
 * queued events, and OnResume resumes the session, so the two follow the host's lifecycle.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.gson.internal.LinkedTreeMap;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;

import java.util.Map;

public class AWSAnalyticsManager implements AnalyticsInterface {
    /**
     * Static, so every instance shares one client. A later construction replaces it, and a failed
     * one leaves the earlier client in place.
     */
    private static MobileAnalyticsManager analytics;

    /**
     * The SDK is given the application context rather than the caller's context, which may be a
     * short-lived Activity.
     */
    public AWSAnalyticsManager(Context context) {
        LinkedTreeMap<String, String> appConfiguration = ConfigurationManager.currentConfiguration().appDataForAnalytics(Definitions.typeAnalytics.AWSMobile);
        try{
        // Initialize the Amazon Mobile Analytics SDK
            analytics = MobileAnalyticsManager.getOrCreateInstance(context.getApplicationContext(), appConfiguration.get(Definitions.APP_ID_KEY), appConfiguration.get(Definitions.AWS_IDENTITY_POOL_ID));
        } catch (InitializationException ex) {
            // Only logged. analytics keeps whatever it held before; while it is null every method
            // below does nothing.
            Log.e(this.getClass().getName(), "Failed to initialize Amazon Mobile Analytics", ex);
        }
    }

    @Override
    public void trackUser(Context context, Map<String, Object> data) {
        if (analytics == null) {
            return;
        }
        String userId = (String) data.get(Definitions.USER_ID_KEY);

        // A global attribute is attached to every event recorded afterward, so the user id must be
        // set before the events it should tag.
        analytics.getEventClient().addGlobalAttribute(Definitions.USER_ID_KEY, userId);
    }

    @Override
    public void trackDevice(Context context, Map<String, Object> data) {
        if (analytics == null) {
            return;
        }
        String uuid = (String) data.get(Definitions.UUID_KEY);

        analytics.getEventClient().addGlobalAttribute(Definitions.UUID_KEY, uuid);
    }

    @Override
    public void trackViewPage(Context context, String event, String label) {
        if (analytics == null) {
            return;
        }
        // Only the page name is recorded, as the NAME_KEY attribute of a VIEW_PAGE_KEY event;
        // label is not sent.
        AnalyticsEvent viewEvent = analytics.getEventClient().createEvent(Definitions.VIEW_PAGE_KEY).withAttribute(Definitions.NAME_KEY, event);

        analytics.getEventClient().recordEvent(viewEvent);

    }

    @Override
    public void trackEvent(Context context, Map<String, Object> data) {
        if (analytics == null) {
            return;
        }
        String cat = (String) data.get(Definitions.CATEGORY_KEY);
        String act = (String) data.get(Definitions.ACTION_KEY);
        String eventName = (String) data.get(Definitions.NAME_KEY);

        // The NAME_KEY value becomes the event type, and category and action become attributes;
        // other keys in data are ignored.
        AnalyticsEvent e = analytics.getEventClient().createEvent(eventName).withAttribute(Definitions.CATEGORY_KEY,cat).withAttribute(Definitions.ACTION_KEY,act);

        analytics.getEventClient().recordEvent(e);

    }



    @Override
    public void OnResume() {
        if (analytics == null) {
            return;
        }
        analytics.getSessionClient().resumeSession();
    }

    @Override
    public void OnPause() {
        if (analytics == null) {
            return;
        }
        // Pause the current session.
        // The session will be resumed in OnResume().
        analytics.getSessionClient().pauseSession();

        // Submit the recorded events when going to background.
        analytics.getEventClient().submitEvents();
    }

    @Override
    public void OnDestroy() {

    }

}
