/*
 * Reports to Fabric. The constructor registers Crashlytics and Answers with Fabric, and the static
 * Crashlytics and Answers entry points that the other methods call rely on that registration.
 * trackUser sets the Crashlytics user identifier, trackViewPage logs a content view and trackEvent
 * logs a custom event; device and lifecycle calls do nothing here.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.belmetor.belmetor.Modules.Definitions.Definitions;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class AnswersManager implements AnalyticsInterface {

    public AnswersManager(Context context) {
        //Set up Crashlytics, always enabled
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        //Initialize Fabric with Crashlytics and Answers.
        Fabric.with(context, crashlyticsKit, new Answers());
    }

    @Override
    public void trackUser(Context context, Map<String, Object> data) {
        Crashlytics.setUserIdentifier((String) data.get(Definitions.USER_ID_KEY));
    }

    @Override
    public void trackDevice(Context context, Map<String, Object> data) {

    }

    @Override
    public void trackViewPage(Context context, String page, String title) {
        ContentViewEvent event = new ContentViewEvent();
        event.putContentName(page);
        // The page becomes the content name, the content type is always VIEW_PAGE_KEY, and title
        // is not sent.
        event.putContentType(Definitions.VIEW_PAGE_KEY);
        Answers.getInstance().logContentView(event);
    }

    @Override
    public void trackEvent(Context context, Map<String, Object> data) {
        // The NAME_KEY value names the event, and the loop below still copies it as an attribute
        // too. Only String and Integer values become attributes, so a Boolean or Double value, for
        // example, is dropped.
        CustomEvent event = new CustomEvent((String) data.get(Definitions.NAME_KEY));
        for(Map.Entry<String,Object> entry : data.entrySet()) {
            if(entry.getValue() instanceof  String) {
                event.putCustomAttribute(entry.getKey(), (String) entry.getValue());
            } else if(entry.getValue() instanceof  Integer) {
                event.putCustomAttribute(entry.getKey(), (Integer) entry.getValue());
            }
        }
        Answers.getInstance().logCustom(event);
    }



    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy() {

    }
}
