// Stand-in for Google Analytics (play-services-analytics-impl): not served, and it needs the Play services app.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // The stub builds a new instance whenever the application context differs, whereas the
        // library keeps one instance for the process.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** Reads the tracking id (string ga_trackingId) from the tracker's XML configuration. */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try (XmlResourceParser xml = context.getResources().getXml(configResId)) {
            while (xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG && "ga_trackingId".equals(xml.getAttributeValue(null, "name"))) {
                    tracker.set("&tid", xml.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tracker configuration " + configResId, e);
        }
        return tracker;
    }
}
