/*
 * Common contract for every analytics backend: identify the user and device, record page views and
 * named events, and receive host lifecycle calls.
 */
package com.belmetor.belmetor.Modules.Managers.LogsManager;

import android.content.Context;

import java.util.Map;

public interface AnalyticsInterface {

    void trackUser(Context context, Map<String, Object> data);

    void trackDevice(Context context, Map<String, Object> data);

    void trackViewPage(Context context, String page, String title);

    void trackEvent(Context context, Map<String, Object> data);

    void OnResume();

    void OnPause();

    void OnDestroy();

}
