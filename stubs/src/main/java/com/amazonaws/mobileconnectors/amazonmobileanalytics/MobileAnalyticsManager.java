// Stand-in for AWS Mobile Analytics: aws-android-sdk-mobileanalytics is not served, and it reports to AWS hosts.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One manager per app id, kept for the process. */
public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> instances = new HashMap<>();
    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient(eventClient);

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId) throws InitializationException {
        if (appId == null || appId.isEmpty() || identityPoolId == null || identityPoolId.isEmpty()) {
            throw new InitializationException("An app id and an identity pool id are required");
        }
        if (!instances.containsKey(appId)) {
            instances.put(appId, new MobileAnalyticsManager());
        }
        return instances.get(appId);
    }

    public EventClient getEventClient() { return eventClient; }
    public SessionClient getSessionClient() { return sessionClient; }
}
