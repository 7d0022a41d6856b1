// Stand-in for AWS Mobile Analytics: aws-android-sdk-mobileanalytics is not served, and it reports to AWS hosts.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Queues recorded events (with the global attributes) and writes them to the log (tag "MobileAnalytics") on submit. */
public class EventClient {
    private final Map<String, String> globalAttributes = new LinkedHashMap<>();
    private final List<AnalyticsEvent> queue = new ArrayList<>();

    public synchronized void addGlobalAttribute(String name, String value) { globalAttributes.put(name, value); }

    public AnalyticsEvent createEvent(String eventType) { return new AnalyticsEvent(eventType); }

    public synchronized void recordEvent(AnalyticsEvent event) {
        for (Map.Entry<String, String> global : globalAttributes.entrySet()) {
            if (!event.attributes.containsKey(global.getKey())) {
                event.withAttribute(global.getKey(), global.getValue());
            }
        }
        queue.add(event);
    }

    public synchronized void submitEvents() {
        for (AnalyticsEvent event : queue) {
            Log.i("MobileAnalytics", "Submitted event " + event);
        }
        queue.clear();
    }
}
