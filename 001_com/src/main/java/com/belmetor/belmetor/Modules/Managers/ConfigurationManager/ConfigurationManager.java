/*
 * Holds the app's configuration as a singleton, read from JSON assets with Gson. loadData(Context)
 * must run before any getter: it keeps the context, calls readAppStyles, then readAppSettings,
 * which parses the "appSettings" asset into appSettings and "DefaultSettingsActivities" into
 * activitiesSettings. loadMenuData then builds a localized-title-to-class map from the fragments
 * list. Most getters read appSettings and cast each entry to the type Gson produced for it:
 * LinkedTreeMap for objects, List for arrays, Double for numbers, Boolean or String for other
 * values.
 */
package com.belmetor.belmetor.Modules.Managers.ConfigurationManager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SettingModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StyleModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigurationManager {

    // region Variables

    private static String FRAGMENTS_KEY = "fragments";
    /**
     * loadMenuData stores its derived map under this key in appSettings, replacing any value the
     * asset had there.
     */
    private static String FRAGMENTS_TITLE_CLASS_KEY = "fragmentsTitleClass";
    private static String DASHBOARD_TABS_FRAGMENTS_KEY = "dashboardTabsFragments";

    private static ConfigurationManager ourInstance = new ConfigurationManager();
    /**
     * Per-screen settings keyed by screen name; nameScreen reads SCREEN_NAME_KEY from the inner
     * map.
     */
    HashMap<String, LinkedTreeMap<String, String>> activitiesSettings = new HashMap<>();
    HashMap<String, Object> appSettings = new HashMap<>();
    HashMap<String, SettingModel> settings = new HashMap<>();
    HashMap<String, StyleModel> styles = new HashMap<>();
    Context context;

    // endregion

    // region Inits & Setups

    private ConfigurationManager() {

    }

    public static ConfigurationManager currentConfiguration() {
        return ourInstance;
    }

    public void loadData(Context context) {

        this.context = context;

        readAppStyles();

        readAppSettings();
    }

    private void readAppSettings() {

        JSONObject jsonData ;

        jsonData = UtilsManager.readJSONDictFromAssets(context, "appSettings");

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();

        // Parsing into Object values is why nested objects come back as LinkedTreeMap, arrays as
        // lists and every number as Double.
        appSettings = gson.fromJson(jsonData.toString(), type);

        jsonData = UtilsManager.readJSONDictFromAssets(context, "DefaultSettingsActivities");

        type = new TypeToken<HashMap<String, Object>>(){}.getType();
        gson = new Gson();

        // The token declares Object values while the field declares LinkedTreeMap<String, String>;
        // erasure lets this compile, and nameScreen depends on each value being a JSON object.
        activitiesSettings = gson.fromJson(jsonData.toString(), type);

        // Must come after appSettings is assigned, because it reads the fragments list from that
        // map.
        loadMenuData();

    }

    private void loadMenuData() {

        List<LinkedTreeMap<String, String>> list = (List<LinkedTreeMap<String, String>>)appSettings.get(FRAGMENTS_KEY);

        HashMap<String, String> dic = new HashMap<>();

        // The asset must contain the fragments array; if it is absent, list is null and this loop
        // throws NullPointerException.
        for (LinkedTreeMap<String, String> a : list) {
            // The key is the text of the string resource named by the entry's title, so for {title
            // "x", className "Y"} the key is the localized text of resource x. Lookups must
            // therefore use the displayed title, and when two titles resolve to the same text the
            // later entry wins.
            dic.put(UtilsManager.getStringResourceByName(context, a.get(Definitions.TITLE_KEY)), a.get(Definitions.CLASS_NAME_KEY));
        }

        appSettings.put(FRAGMENTS_TITLE_CLASS_KEY, dic);
    }

    private void readAppStyles() {


    }

    // endregion

    // region Settings & Styles

    private StyleModel defaultStyle() {
        return this.styles.get("defaultStyle");
    }

    private SettingModel defaultSetting() {
        return this.settings.get("defaultSetting");
    }

    // endregion

    // region Retrieve Data

    public SettingModel settingForKey(String key) {
        return this.settings.get(key);
    }

    public StyleModel styleForKey(String key) {
        return this.styles.get(key);
    }

    public StyleModel styleForActivity(String activityName) {

        // Gson reads the section as a LinkedTreeMap, so it is taken as a Map.
        Map<?, ?> stylesActivity = (Map<?, ?>) this.appSettings.get("stylesActivity");
        // Two steps: the activity name gives a style name, and that name gives the StyleModel.
        StyleModel style = stylesActivity == null ? null : this.styleForKey((String) stylesActivity.get(activityName));

        // A missing section or an unknown style name falls back to defaultStyle.
        return style == null ? this.defaultStyle() : style;
    }

    public SettingModel settingForActivity(String activityName) {

        Map<?, ?> settingsActivity = (Map<?, ?>) this.appSettings.get("settingsActivity");
        // Same two-step lookup as styleForActivity, through the settingsActivity section.
        SettingModel setting = settingsActivity == null ? null : this.settingForKey((String) settingsActivity.get(activityName));

        return setting == null ? this.defaultSetting() : setting;
    }

    public String baseUrlString() {
        return (String) this.appSettings.get(Definitions.BASE_URL_KEY);
    }

    public String baseAppToken() {
        return (String) this.appSettings.get("appToken");
    }

    public String sosProviderString() {
        return (String) this.appSettings.get("sosProvider");
    }

    public String countryCode() {
        return (String) this.appSettings.get("countryCode");
    }

    public String senderId() {
        return (String) this.appSettings.get("senderId");
    }

    public String titleInitFragment() {

        // The title is resolved the same way as in loadMenuData, so the result works as a key for
        // classNameFragmentFromTitle; a missing or empty list yields null.
        List<LinkedTreeMap<String, String>> listValues = (List<LinkedTreeMap<String, String>>)this.appSettings.get(FRAGMENTS_KEY);

        if (listValues != null && listValues.size() > 0) {

            LinkedTreeMap<String, String> firstValue = listValues.get(0);

            return UtilsManager.getStringResourceByName(context, firstValue.get(Definitions.TITLE_KEY));
        }

        return null;
    }

    public String classNameFragmentFromTitle(String title) {
        // Expects the localized title; an unknown title returns null.
        return ((HashMap<String, String>)this.appSettings.get(FRAGMENTS_TITLE_CLASS_KEY)).get(title);
    }

    public List<LinkedTreeMap> dashboardTabsFragments() {

        List<LinkedTreeMap> list = (List<LinkedTreeMap>)this.appSettings.get(DASHBOARD_TABS_FRAGMENTS_KEY);

        // Works on a copy so that removing a tab never changes the list stored in appSettings.
        List<LinkedTreeMap> tmp = new ArrayList<>();
        tmp.addAll(list);

        VehicleModel currentVehicle = DataManager.currentDataManager().getCurrentVehicle();

        // Without a device, the vehicle data tab is hidden
        if (currentVehicle != null && currentVehicle.getDevice() == null) {

            int indexDisabled = -1;
            int indexTmp = 0;

            for (LinkedTreeMap a : tmp) {
                // Gson stores numbers as Double, so a stored 2.0 becomes 2 before it is compared
                // with the enum value; entries without a type key are skipped.
                if (a.containsKey(Definitions.TYPE_KEY) && ((Double)a.get(Definitions.TYPE_KEY)).intValue() == Definitions.typeData.vehiclesData.getValue()) {
                    indexDisabled = indexTmp;
                    break;
                }

                indexTmp++;
            }

            if (indexDisabled != -1) {
                // Only the first matching tab is removed.
                tmp.remove(indexDisabled);
            }

        }

        return tmp;

    }

    public boolean shouldShowAlertNoVehicle() {
        // Unboxing a missing key throws NullPointerException rather than returning false.
        return (Boolean) this.appSettings.get(Definitions.SHOW_ALERT_NO_VEHICLE_KEY);
    }

    public LinkedTreeMap<String, String> mainServiceParameters() {
        return (LinkedTreeMap<String, String>) this.appSettings.get(Definitions.MAIN_SERVICE_PARAMETERS_KEY);
    }

    public JSONObject settingsScreen(String screenName) {

        String name = screenName;

        // For "com.app.LoginActivity" the last segment "LoginActivity" is used; a string made only
        // of dots splits into zero parts and is used as given.
        String[] arr = screenName.split("\\.");

        if (arr.length > 0) {
            name = arr[arr.length - 1];
        }

        LinkedTreeMap<String, LinkedTreeMap<String, ?>> general = (LinkedTreeMap<String, LinkedTreeMap<String, ?>>)(this.appSettings.get("settingsScreen"));
        LinkedTreeMap<String, ?> specific = null;

        if (general != null) {
            specific = general.get(name);
        }

        if (specific != null) {
            // Builds a JSONObject from the map's entries; a missing section or screen gives an
            // empty object, never null.
            return new JSONObject(specific);
        }

        return new JSONObject();
    }

    public List<String> activeAnalytics() {
        return (List<String>)this.appSettings.get(Definitions.ANALYTICS_KEY);
    }

    public LinkedTreeMap<String, String> appDataForAnalytics(Definitions.typeAnalytics typeAnalytics) {

        String key = UtilsManager.stringFromTypeAnalyticsData(typeAnalytics);

        LinkedTreeMap<String, LinkedTreeMap<String, String>> dic = (LinkedTreeMap<String, LinkedTreeMap<String, String>>) (this.appSettings.get(Definitions.ANALYTICS_INFO_KEY));

        // Throws NullPointerException if the analytics info section is absent; an unknown key
        // returns null.
        return dic.get(key);
    }

    public String nameScreen(String screenName) {

        // Falls back to the given name when the screen or its name entry is missing.
        if (this.activitiesSettings.containsKey(screenName) && this.activitiesSettings.get(screenName).containsKey(Definitions.SCREEN_NAME_KEY)) {
            return this.activitiesSettings.get(screenName).get(Definitions.SCREEN_NAME_KEY);
        }

        return screenName;
    }

    public Definitions.typeMobileSource currentDeviceMonitorType() {

        // Stays noType when the device monitor key is absent.
        Definitions.typeMobileSource type = Definitions.typeMobileSource.noType;

        if (this.appSettings.get(Definitions.DEVICE_MONITOR_KEY) != null) {
            type = UtilsManager.typeMobileSourceForString((String)this.appSettings.get(Definitions.DEVICE_MONITOR_KEY));
        }

        return type;
    }

    public Definitions.typeMap currentTypeMap() {

        // Google Maps is used when the asset names no map type.
        Definitions.typeMap type = Definitions.typeMap.googleMap;

        if (this.appSettings.get(Definitions.MAPS_KEY) != null) {
            type = UtilsManager.typeMapFromString((String)this.appSettings.get(Definitions.MAPS_KEY));
        }

        return type;
    }

    public String defaultLanguage() {
        return (String) this.appSettings.get(Definitions.DEFAULT_LANGUAGE_KEY);
    }

    public String termsConditionsUrl() {
        return (String)this.appSettings.get(Definitions.TERMS_CONDITIONS_URL_KEY);
    }

    public String privacyPolicyUrl() {
        return (String)this.appSettings.get(Definitions.PRIVACY_POLICY_URL_KEY);
    }

    public String reactBundleAssetName() {
        return "index.prod.android.bundle";
    }

    public String reactJSMainModuleName() {
        return "index.prod.android";
    }

    // endregion
}
