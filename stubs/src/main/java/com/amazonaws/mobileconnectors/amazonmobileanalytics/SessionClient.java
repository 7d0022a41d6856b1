// Stand-in for AWS Mobile Analytics: aws-android-sdk-mobileanalytics is not served, and it reports to AWS hosts.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

/** A session starts with the manager; starts, pauses and resumes are events of the client's stream, as in the real one. */
public class SessionClient {
    private final EventClient events;
    private boolean paused;

    SessionClient(EventClient events) {
        this.events = events;
        events.recordEvent(events.createEvent("_session.start"));
    }

    public synchronized void resumeSession() {
        if (paused) {
            paused = false;
            events.recordEvent(events.createEvent("_session.resume"));
        }
    }

    public synchronized void pauseSession() {
        if (!paused) {
            paused = true;
            events.recordEvent(events.createEvent("_session.pause"));
        }
    }
}
