/*
 * Keeps the string keys and enums that screens, requests and the settings asset must spell alike.
 * The strings are used as they stand. Several enums carry an explicit int that getValue returns
 * for sending or matching. The others are compared as constants or, where noted, by name or
 * ordinal.
 */
package com.belmetor.belmetor.Modules.Definitions;

/**
 * Shared constants: request, settings and extras keys, and the enums used across the app. The
 * values that the server and the assets must match are listed in the project notes.
 */
public class Definitions {

    // HTTP and S3 upload
    public static final String BEARER = "Bearer";
    /**
     * The value starts with a slash, so it joins a base URL with no extra separator.
     */
    public static final String COMMON_URI_PATH = "/api";
    /** Token used after logout; null sends requests without Authorization. */
    public static final String DEFAULT_TOKEN = null;
    /**
     * These six names are the form fields of an S3 browser POST upload, so each must be spelled
     * exactly as S3 expects.
     */
    public static final String KEY = "key";
    public static final String ACL = "acl";
    public static final String AWS_ACCESS_KEY_ID = "AWSAccessKeyId";
    public static final String POLICY = "policy";
    public static final String SIGNATURE = "signature";
    public static final String SUCCESS_ACTION_STATUS = "success_action_status";

    // Request and response keys
    public static final String LANG_KEY = "lang";
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String FIRST_NAME_KEY = "firstName";
    public static final String LAST_NAME_KEY = "lastName";
    public static final String IMG_KEY = "img";
    public static final String FACEBOOK_TOKEN_KEY = "access_token";
    public static final String GOOGLE_TOKEN_KEY = "id_token";
    public static final String VEHICLE_KEY = "vehicle";
    public static final String OTHER_BRAND_KEY = "otherBrand";
    public static final String OTHER_MODEL_KEY = "otherModel";
    public static final String SORT_KEY = "sort";
    /**
     * This is a value for SORT_KEY, not a key: BrandsActivity sends sort with the value name.
     */
    public static final String SORT_NAME_KEY = "name";
    public static final String PAGE_KEY = "page";
    public static final String TYPE_KEY = "type";
    public static final String CREATED_KEY = "created";
    public static final String DATA_KEY = "data";
    public static final String HEART_BEAT_KEY = "heartbeat";
    public static final String LOCATION_KEY = "location";
    public static final String STATUS_KEY = "status";
    public static final String LAT_KEY = "lat";
    public static final String LNG_KEY = "lng";
    public static final String TEXT_KEY = "text";
    public static final String DEMO_KEY = "demo";
    /**
     * NAME_KEY holds the same text as SORT_NAME_KEY; changing one does not change the other.
     */
    public static final String NAME_KEY = "name";
    public static final String PHONE_KEY = "phone";
    public static final String CONTACT_SOS_KEY = "contactSOS";
    public static final String VALUE_KEY = "value";
    public static final String MESSAGE_KEY = "message";
    public static final String RATE_KEY = "rate";
    public static final String RATE_YES_KEY = "yes";
    public static final String RATE_LATER_KEY = "later";
    public static final String RATE_NEVER_KEY = "never";
    public static final String EVALUATE = "evaluate";

    // Contact point body
    public static final String APP_V_KEY = "appVersion";
    public static final String APP_V_B_KEY = "appBundle";
    public static final String NOTIF_TOKEN_KEY = "notificationToken";
    public static final String OS_KEY = "os";
    public static final String OSV_KEY = "osVersion";
    public static final String LOCALE_KEY = "locale";
    public static final String RES_KEY = "resolution";
    public static final String OP_KEY = "operator";
    public static final String PUSH_V_KEY = "pushVersion";
    public static final String DEVICE_MODEL_KEY = "deviceModel";
    public static final String UID_KEY = "uid";

    // GeoJSON geocoding answers
    public static final String FEATURES_KEY = "features";
    /**
     * In GeoJSON, features is a list, and each feature's geometry coordinates come longitude
     * first, then latitude. Its properties object carries the address parts named below.
     */
    public static final String GEOMETRY_KEY = "geometry";
    public static final String COORDINATES_KEY = "coordinates";
    public static final String PROPERTIES_KEY = "properties";
    public static final String STREET_KEY = "street";
    public static final String HOUSE_NUMBER_KEY = "housenumber";
    public static final String COUNTY_KEY = "county";
    public static final String LABEL_KEY = "label";

    // String values sent by the server
    public static final String SCORE_DIST_TYPE = "distance";
    /**
     * These strings are compared with text from the server, so case and spelling must match
     * exactly.
     */
    public static final String SCORE_TIME_TYPE = "time";
    public static final String SCORE_SPEEDING_TYPE = "speeding";
    public static final String PENDING_PENALTY_TYPE = "pending";
    public static final String DISCONNECTION_PENALTY_TYPE = "disconnection";
    public static final String DRIVERSITI_KEY = "driversiti";
    public static final String DEBUG_KEY = "debug";
    public static final String RELEASE_KEY = "release";
    public static final String RAC_CHILE_KEY = "rac_chile";
    public static final String MOK_CHILE_KEY = "mok_chile";
    public static final String ANDROID_KEY = "android";
    public static final String NO_CARRIER_KEY = "no_carrier";

    // appSettings asset
    public static final String BASE_URL_KEY = "baseUrl";
    /**
     * These name entries in the appSettings asset; renaming one here without renaming it in the
     * asset makes the lookup miss.
     */
    public static final String MAIN_SERVICE_PARAMETERS_KEY = "mainServiceParameters";
    public static final String SHOW_ALERT_NO_VEHICLE_KEY = "showAlertNoVehicle";
    public static final String DEVICE_MONITOR_KEY = "deviceMonitor";
    public static final String MAPS_KEY = "maps";
    public static final String DEFAULT_LANGUAGE_KEY = "defaultLanguage";
    public static final String TERMS_CONDITIONS_URL_KEY = "termsConditionsUrl";
    public static final String PRIVACY_POLICY_URL_KEY = "privacyPolicyUrl";
    public static final String ANALYTICS_KEY = "analytics";
    public static final String ANALYTICS_INFO_KEY = "analyticsInfo";
    public static final String TITLE_KEY = "title";
    public static final String CLASS_NAME_KEY = "className";
    /**
     * If a screen's settings lack this key and the configuration has no name for the screen,
     * trackPageView sends no page view for it.
     */
    public static final String SCREEN_NAME_KEY = "screenName";
    public static final String GOOGLE_MAP = "google";
    public static final String MAP_BOX = "mapbox";
    public static final String ANALYTICS_FIREBASE = "firebase";
    public static final String ANALYTICS_GAI = "gai";
    public static final String ANALYTICS_ANSWERS = "answers";
    public static final String ANALYTICS_MIXPANEL = "mixpanel";
    public static final String ANALYTICS_AWSMOBILE = "awsmobile";
    public static final String MIXPANEL_API_TOKEN = "apiToken";
    public static final String APP_ID_KEY = "appId";
    public static final String AWS_IDENTITY_POOL_ID = "identityPoolId";
    public static final String DEFAULT_ID_ORDER_KEY = "default";
    public static final String MAP_BOX_TOKEN = "";

    // Analytics attributes and events
    public static final String USER_ID_KEY = "userId";
    public static final String UUID_KEY = "uuid";
    public static final String CATEGORY_KEY = "category";
    public static final String ACTION_KEY = "action";
    public static final String ID_KEY = "id";
    public static final String FIREBASE_CONTENT_TYPE = "contentType";
    public static final String VIEW_PAGE_KEY = "view_page";

    // Facebook
    public static final String PUBLIC_PROFILE_KEY = "public_profile";
    /**
     * These two are permission names requested at social sign-in; FIELDS_KEY names the parameter
     * that lists the profile fields wanted.
     */
    public static final String PUBLISH_ACTIONS_KEY = "publish_actions";
    public static final String FIELDS_KEY = "fields";

    // Push payload
    public static final String VOICE_KEY = "voice";

    // Extras, preferences and in-app map keys
    public static final String PARAM_1 = "param1";
    /**
     * The PARAM_n keys carry no fixed meaning; each screen decides what goes under each. For
     * example, BrandsActivity reads the activation code from PARAM_1 and sends the brand under
     * PARAM_2.
     */
    public static final String PARAM_2 = "param2";
    public static final String PARAM_3 = "param3";
    public static final String PARAM_4 = "param4";
    public static final String PARAM_5 = "param5";
    public static final String PARAM_0_KEY = "param0Key";
    public static final String PARAM_1_KEY = "param1Key";
    public static final String PARAM_2_KEY = "param2Key";
    public static final String MAP_KEY = "map";
    public static final String MAP_VIEW_KEY = "mapView";
    /**
     * hideLoading sends this with no extras; the loading screen closes only if it listens for this
     * exact string.
     */
    public static final String HIDE_LOADING_BROADCAST = "com.belmetor.belmetor.HIDE_LOADING";
    public static final String SOS_KEY = "SOS";
    public static final String SOS_TOC_READED = "sosTocReaded";
    public static final String SOS_READY = "sosReady";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * PROPERTY_APP_VERSION has the same text as APP_V_KEY; they are separate constants.
     */
    public static final String PROPERTY_APP_VERSION = "appVersion";

    // Applied to the text with ( ) . space + - removed: a Chilean mobile and a Chilean plate.
    public static final String MOBILE_REGEX = "^(56)?9\\d{8}$";
    /**
     * Six characters in either case: two letters, two letters or digits, then two digits. "ABCD12"
     * and "ab1234" match; "A1BC12" fails at its second character.
     */
    public static final String PATENT_REGEX = "^[A-Za-z]{2}[A-Za-z0-9]{2}\\d{2}$";

    /**
     * Request types. getValue() is matched against the "type" of the dashboard tabs in the
     * settings asset (vehiclesData is 9).
     */
    public enum typeData {
        /**
         * Each value currently equals the constant's position, but code that needs the number
         * should use getValue. Changing a number breaks the match with the settings asset, while
         * reordering the constants does not.
         */
        loginData(0), loginFBData(1), loginGoogleData(2), registerData(3), resetPassworData(4),
        logoutData(5), mainData(6), travelsData(7), travelDetailData(8), vehiclesData(9),
        brandsData(10), brandsModelData(11), brandsModelUserVehicleData(12), setupData(13),
        profileData(14), updateProfileData(15), dtcsData(16), contactpoints(17),
        performanceData(18), sosTrackingData(19), sosRacData(20), sosProfileData(21),
        updateSosProfileData(22), sosEvaluate(23), scoresData(24), vehicleLastUpdateData(25),
        vehicleLastUpdateExtendedData(26), uploadKeyData(27), drivingBehaviorEventData(28),
        sendAppFeedback(29), sendAppRate(30), reverseAddressData(31), searchAddressData(32),
        /**
         * Unlike the other numbered enums, whose "no" constant comes first with 0, here noData is
         * last with 35.
         */
        alertsData(33), sendAlertsData(34), noData(35);

        private final int value;

        typeData(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum typeAnalytics {
        noAnalytics, firebaseAnalytics, googleAnalytics, Answers, Mixpanel, AWSMobile
    }

    public enum typeError {
        /**
         * BaseActivity.showError shows messageBarError as a bar and every other value, including
         * noError, as an alert.
         */
        noError, alertError, messageBarError
    }

    public enum typeEvent {
        noTypeEvent(0), accelEvent(1), brakeEvent(2);

        private final int value;

        typeEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum typeHealthVehicleStatus {
        noTypeHealthVehicleStatus, ok, warning, danger
    }

    public enum typeInfoSOSProfileData {
        noInfSOSProfileType, sosRacRutType
    }

    /** Gson maps the profile's "type" string by constant name. */
    public enum typeSOSProfileData {
        /**
         * Because the mapping goes by name, renaming a constant changes which profile type string
         * it matches.
         */
        noSOSProfileType, sosRacType
    }

    public enum typeMap {
        noMaps, googleMap, mapBox
    }

    public enum typeMobileSource {
        noType, OBII, TCall, Driversiti
    }

    public enum typeMobileSourceLevel {
        noMobileSource, debugMobileSource, releaseMobileSource
    }

    public enum typePenalty {
        noPenalty(0), pendingPenalty(1), disconnectionPenalty(2);

        private final int value;

        typePenalty(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The SOS list sends row position + 1 of the sosServices asset, so the first six values
     * follow the rows of that asset.
     */
    public enum typeSOSEvent {
        /**
         * For example, the third row of the asset (position 2) is sent as 3, which is
         * sosBatteryEvent. Values 7 to 10 lie outside those six rows.
         */
        noSOSEvent(0), sosCrashEvent(1), sosTiresReplacementEvent(2), sosBatteryEvent(3),
        sosKeysEvent(4), sosFuelEvent(5), sosAnotherEvent(6), sosTaxiEvent(7),
        sosReplaceDriverEvent(8), sosCraneEvent(9), sosReportEvent(10);

        private final int value;

        typeSOSEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Parcelled by ordinal, so the order must not change. */
    public enum typeSOSStatus {
        /**
         * For example, closedSOSStatus is ordinal 6; a constant inserted before it would make a
         * parcelled 6 read back as a different status.
         */
        noSOSStatus, pendingSOSStatus, createdSOSStatus, contactedSOSStatus, assignedSOSStatus,
        arrivedSOSStatus, closedSOSStatus
    }

    public enum typeUpdateListData {
        noUpdate, updateAllData, insertDataAtTop, addDataToTheBottom
    }

    public enum typeVariableScore {
        noTypeScore(0), distanceTypeScore(1), timeTypeScore(2), speedingTypeScore(3);

        private final int value;

        typeVariableScore(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum screenSize {
        LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, TV, UNKNOWN
    }
}
