// Stand-in for Fabric/Crashlytics/Answers: not served (they lived in the vendor's own repository) and report to vendor hosts.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) { return put(key, value); }
    public CustomEvent putCustomAttribute(String key, Number value) { return put(key, value); }

    @Override
    public String toString() {
        return "CustomEvent " + eventName + attributes;
    }
}
