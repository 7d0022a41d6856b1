/*
 * Sends analytics to Mixpanel through one MixpanelAPI client, which the constructor creates from
 * the token in the app's Mixpanel configuration. trackUser identifies the People profile and sets
 * the user id once, and trackDevice sets the distinct id to the device uuid. trackViewPage and
 * trackEvent send tracked events with JSON properties, and OnDestroy flushes queued events.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelManager implements AnalyticsInterface {

    MixpanelAPI mixpanel;

    public MixpanelManager(Context context) {

        Map<String, String> appConfiguration = ConfigurationManager.currentConfiguration().appDataForAnalytics(Definitions.typeAnalytics.Mixpanel);

        this.mixpanel = MixpanelAPI.getInstance(context, appConfiguration.get(Definitions.MIXPANEL_API_TOKEN));
    }

    @Override
    public void trackUser(Context context, Map<String, Object> data) {

        String userName = (String) data.get(Definitions.USER_ID_KEY);

        mixpanel.getPeople().identify(userName);
        // setOnce keeps any value already on the profile, so a later call with another id does not
        // overwrite this property.
        mixpanel.getPeople().setOnce(Definitions.USER_ID_KEY, userName);

    }

    @Override
    public void trackDevice(Context context, Map<String, Object> data) {
        String uuid = (String) data.get(Definitions.UUID_KEY);

        mixpanel.identify(uuid);
    }

    @Override
    public void trackViewPage(Context context, String event, String label) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Definitions.NAME_KEY, event);
            mixpanel.track(Definitions.VIEW_PAGE_KEY, jsonObject);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEvent(Context context, Map<String, Object> data) {

        String event = (String) data.get(Definitions.NAME_KEY);
        // The name is removed from the caller's own map so it is not sent as a property, and the
        // caller and any manager run after this one then see the map without it.
        data.remove(Definitions.NAME_KEY);

        try {
            JSONObject jsonObject = new JSONObject();
            // Only String and Integer values become properties, and other types are skipped. For
            // example, {NAME_KEY: "open", count: 3} tracks event "open" with {count: 3}.
            for(Map.Entry<String,Object> entry : data.entrySet()) {
                if(entry.getValue() instanceof  String) {
                    jsonObject.put(entry.getKey(), (String) entry.getValue());
                } else if(entry.getValue() instanceof  Integer) {
                    jsonObject.put(entry.getKey(), (Integer) entry.getValue());
                }
            }

            mixpanel.track(event, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy() {

        mixpanel.flush();
    }
}
