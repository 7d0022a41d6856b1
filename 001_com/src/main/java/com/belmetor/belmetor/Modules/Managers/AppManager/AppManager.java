package com.belmetor.belmetor.Modules.Managers.AppManager;

import android.content.Context;

import com.belmetor.belmetor.BuildConfig;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.AppClientModel;

import java.util.UUID;

/**
 * Data about this app install: bundle id, version name and the device uid DataManager stores.
 */
public class AppManager {

    public static AppClientModel obtainAppData(Context context) {
        AppClientModel appData = new AppClientModel();
        appData.setBundle(BuildConfig.APPLICATION_ID);
        appData.setVersion(obtainAppVersion(context));
        appData.setApp_uid(DataManager.currentDataManager().getCurrentUid(context));
        return appData;
    }

    public static String obtainUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Dotted version name, e.g. "1.3.9".
     */
    public static String obtainAppVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }
}
