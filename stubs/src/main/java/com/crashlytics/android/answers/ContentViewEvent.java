// Stand-in for Fabric/Crashlytics/Answers: not served (they lived in the vendor's own repository) and report to vendor hosts.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String contentName) { return put("contentName", contentName); }
    public ContentViewEvent putContentType(String contentType) { return put("contentType", contentType); }
}
