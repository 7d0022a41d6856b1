/*
 * Keeps one in-memory session for the app: the logged-in user, main data with its profile and
 * vehicles, the chosen vehicle, brand and model lists, the SOS profile, scores and contact
 * sources. Requests go out through the shared ConnectionManager, and each response is turned into
 * a model by ModelFactory. That model passes through processData, which updates this state by
 * request type before the caller's success closure receives it. requestData and requestPatchData
 * first consult checkLocalData and answer from the cache unless forced. The login token lives in
 * SharedPreferences under userKey: loadPreviousData restores it at startup, login writes it, and
 * logout removes it together with the cached user data.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.AppManager.AppManager;
import com.belmetor.belmetor.Modules.Managers.ConnectionManager.ConnectionManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.AppClientModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.CarDiagnosticModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ContactPointModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.InfoSosProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MobileSourcesModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PeformanceModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.S3UploadModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels.StoreUserModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.UserModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.LogsManager.LogsManager;
import com.belmetor.belmetor.Modules.Managers.RealTimeDataManager.RealTimeDataManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    /**
     * Built when the class is initialized, so the constructor's ConnectionManager lookup happens
     * then; every caller of currentDataManager shares this instance and all the state below.
     */
    private static DataManager ourInstance = new DataManager();

    public static DataManager currentDataManager(){

        return ourInstance;
    }

    /**
     * Non-null while a session exists: set by login and cleared by both logout outcomes.
     * isUserLogued and userToken read it.
     */
    private UserModel currentUser;
    /**
     * Record of the persisted token. When login creates it, its id is the login time in
     * milliseconds; records restored by retrieveStoredUserData carry only the token.
     */
    private StoreUserModel currentUserStored;

    public UserModel getCurrentUser(){

        return this.currentUser;
    }

    /**
     * Gives the profile language, or null before a user with a profile exists; with null,
     * addCommonParametersData leaves requests without a language.
     */
    public String lang(){

        if(this.currentUser != null && this.currentUser.getProfile() != null){

            return this.currentUser.getProfile().getLang();
        }
        return null;
    }

    /**
     * Vehicles from the latest main data; currentVehicle is picked from them in processData, and
     * cleanUserData drops both.
     */
    private List<VehicleModel> userVehicles;
    private VehicleModel currentVehicle;

    /**
     * Returns the vehicle processData chose, which is null until main data with at least one
     * vehicle arrives and again after logout.
     */
    public VehicleModel getCurrentVehicle(){

        if(this.userVehicles != null && this.userVehicles.size() > 0){
        }

        return this.currentVehicle;
    }


    private List<MobileSourcesModel> mobileSources;

    public List<MobileSourcesModel> getMobileSources() {
        return mobileSources;
    }

    public void setMobileSources(List<MobileSourcesModel> mobileSources) {
        this.mobileSources = mobileSources;
    }

    /**
     * One cache for both brandsModelData and brandsModelUserVehicleData, so a list loaded through
     * either type answers the other from checkLocalData.
     */
    private List<BrandModelModel> modelsForUserCar;

    private ScoreModel currentScore;

    public ScoreModel getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(ScoreModel currentScore) {
        this.currentScore = currentScore;
    }

    private ScoreModel dayScore;

    public ScoreModel getDayScore() {
        return dayScore;
    }

    public void setDayScore(ScoreModel dayScore) {
        this.dayScore = dayScore;
    }

    private ScoreVariableModel currentScoreVariableModel;

    public ScoreVariableModel getCurrentScoreVariableModel() {
        return currentScoreVariableModel;
    }

    public void setCurrentScoreVariableModel(ScoreVariableModel currentScoreVariableModel) {
        this.currentScoreVariableModel = currentScoreVariableModel;
    }

    /**
     * Shared request layer; it holds the access token that login sets and cleanUserData resets to
     * the default.
     */
    private ConnectionManager currentConnectionManager;

    /**
     * Private so that ourInstance stays the only instance.
     */
    private DataManager(){

        this.currentConnectionManager = ConnectionManager.currentManager();
    }

    /**
     * Always reports the app uid to LogsManager, then restores a session when a token was saved.
     */
    public void loadPreviousData(Context context){

        this.currentUserStored = this.retrieveStoredUserData(context);

        AppClientModel appData = AppManager.obtainAppData(context);

        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(Definitions.UUID_KEY, appData.getApp_uid());
        LogsManager.currentLogsManager().trackDevice(context, attributes);

        // The restored user holds only the token. login re-persists it and sets it on
        // ConnectionManager, and the profile arrives later with main data.
        if(this.currentUserStored != null){
            UserModel userModel = new UserModel();
            userModel.setToken(this.currentUserStored.token);
            this.login(context, userModel);

            this.currentConnectionManager.setAppAccessToken(this.currentUser.getToken());
        }
    }

    /**
     * Offset from the main data profile; 0 until main data loads and again after logout clears it.
     */
    public long tzOffset(){

        if(this.mainData != null && this.mainData.getProfile() != null){

            return this.mainData.getProfile().getTzOffset();
        }

        return 0l;
    }

    /**
     * Same source and fallback as tzOffset: 0 without main data or a profile.
     */
    public long tsOffset(){

        if(this.mainData != null && this.mainData.getProfile() != null){

            return this.mainData.getProfile().getTsOffset();
        }

        return 0l;
    }

    /**
     * Generates and stores an app UID only when none exists. getCurrentUid returns an empty string
     * when nothing was stored, so on a first run the empty check is the branch that fires.
     */
    public void validateCurrentUid(Context context){

        String currentUid = this.getCurrentUid(context);

        if(currentUid == null){
            this.storeRegistrationId(context);
        }else{

            if(currentUid.isEmpty()){
                this.storeRegistrationId(context);
            }
        }
    }
    /**
     * Reads from the preferences file named after this class, the same file that holds the login
     * token.
     */
    public String getCurrentUid(Context context){

        String uuid = null;

        final SharedPreferences prefs = context.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);
        uuid = prefs.getString(Definitions.UID_KEY, "");

        return uuid;

    }

    /**
     * Only acts while logged in: it attaches the profile from main data to the current user and
     * reports its uuid to LogsManager. With no user, the profile stays only in mainData.
     */
    private void updateProfileData(Context context, ProfileModel profile){

        if(this.currentUser != null){

            this.currentUser.setProfile(profile);

            HashMap<String, Object> attributes = new HashMap<String, Object>();
            attributes.put(Definitions.USER_ID_KEY, profile.getUuid());

            LogsManager.currentLogsManager().trackUser(context, attributes);
        }
    }

    /**
     * commit writes synchronously, so getCurrentUid sees the new UID as soon as this returns.
     */
    private void storeRegistrationId(Context context){

        final SharedPreferences prefs = context.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        String uid = AppManager.obtainUUID();

        editor.putString(Definitions.UID_KEY, uid);
        editor.commit();

        System.out.println("uuid: "+uid);
    }

    public boolean isUserLogued(){

        return this.currentUser !=null;
    }

    /**
     * Call only while isUserLogued is true; currentUser is dereferenced with no null check.
     */
    public String userToken(){

        return this.currentUser.getToken();
    }

    /**
     * Makes userData the session user and pushes its token to ConnectionManager before persisting
     * it, so requests sent right after already carry it.
     */
    private void login(Context context, UserModel userData){

        this.currentUser = userData;

        this.currentConnectionManager.setAppAccessToken(this.currentUser.getToken());

        long now = new Date().getTime();

        // A record is created only when none exists yet, with the current time in milliseconds as
        // its id; otherwise the existing record is the one saved below.
        if(this.currentUserStored == null) {

            this.currentUserStored = new StoreUserModel();
            this.currentUserStored.token = this.currentUser.getToken();
            this.currentUserStored.id = now;
        }

        List<StoreUserModel> users = new ArrayList<>();
        users.add(this.currentUserStored);

        // saveInDB writes the record's token under userKey, which retrieveStoredUserData reads on
        // the next start.
        this.saveInDB(context, users);
    }

    /**
     * Does nothing, and calls neither closure, when no user is logged in. Otherwise it asks the
     * server to end the session, and both server outcomes clear the stored token and the cached
     * user data locally. Exceptions thrown while issuing the request are swallowed.
     */
    public void logout(final Context context, final DataClosure onSuccess, final DataClosure onFailure){


        if(this.currentUser != null) {

            try {


                // The last handler passed is onFailure itself, so when the request layer takes
                // that path the local session is left as it is.
                this.currentConnectionManager.makeDeleteRequest(context, Definitions.typeData.logoutData, null, null,
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                // deleteUser removes the saved token, so the next loadPreviousData
                                // starts logged out.
                                DataManager.this.deleteUser(context, DataManager.this.currentUserStored);
                                DataManager.this.currentUserStored = null;
                                DataManager.this.currentUser = null;

                                // Resets ConnectionManager to the default token and drops the
                                // caches, so later requests go out without the user's token.
                                DataManager.this.cleanUserData();

                                // The caller's onSuccess is given to stopMonitoringFromDevice as
                                // both of its handlers, so the caller learns of completion through
                                // whichever one it calls.
                                RealTimeDataManager.realTimeManager().stopMonitoringFromDevice(onSuccess, onSuccess);
                            }
                        },
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                // The same local cleanup runs when the server call fails, so the
                                // device is logged out either way.
                                DataManager.this.deleteUser(context, DataManager.this.currentUserStored);
                                DataManager.this.currentUserStored = null;
                                DataManager.this.currentUser = null;

                                DataManager.this.cleanUserData();

                                // Only the failure is reported to the caller.
                                RealTimeDataManager.realTimeManager().stopMonitoringFromDevice(new DataClosure(), new DataClosure());

                                onFailure.runWithParameters(params);
                            }
                        },
                        onFailure);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Switches back to the default token and drops the cached main data, brands, car models, SOS
     * profile, vehicles and current vehicle. The next requestData for those types then goes to the
     * network.
     */
    private void cleanUserData(){

        // From here on, requests carry Definitions.DEFAULT_TOKEN instead of the user's token.
        this.currentConnectionManager.setAppAccessToken(Definitions.DEFAULT_TOKEN);

        if(this.mainData != null){
            
            this.mainData = null;
        }

        // Scores, mobile sources, the score variable model and the last location are not reset
        // here and survive logout.
        this.currentVehicle = null;
        this.userVehicles = null;
        this.modelsForUserCar = null;
        this.currentSosProfileData = null;

        if(this.availableBrands != null){

            // clear empties the list object itself, so a caller still holding the list from
            // getAvailableBrands sees it empty.
            this.availableBrands.clear();
            this.availableBrands = null;
        }
    }

    /**
     * True only with a cached SOS profile that has a patent, a phone and at least one info entry
     * of sosRacRutType; false before the profile is loaded and after logout.
     */
    public boolean validSosData(){

        return this.currentSosProfileData != null &&
        this.currentSosProfileData.getPatent() != null &&
        this.currentSosProfileData.getPhone() != null &&
        this.validSosProfileModel(this.currentSosProfileData.getInfo());
    }

    private boolean validSosProfileModel(List<InfoSosProfileModel> info){

        // Null or empty info gives false; the loop stops at the first entry of sosRacRutType.
        boolean valid = false;

        if(info != null){

            for(InfoSosProfileModel infoData : info){

                if(infoData.getTypeInfo() == Definitions.typeInfoSOSProfileData.sosRacRutType){

                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

    /**
     * Works in two steps. A GET for type yields upload details, which processData returns as an
     * S3UploadModel, and the file then goes to S3 as a form upload built from them. Unlike the
     * other request methods, no language is added to params. A failed first step goes to onError,
     * and the upload step gets the caller's three closures directly.
     */
    public void uploadToS3JpegImage(final Context context, final Definitions.typeData type, final File file, List<String> additionalPath, JSONObject params, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoInternet){

        try {


            this.currentConnectionManager.makeGetRequest(context, type, additionalPath, params,
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object params) {

                            // The cast requires a type for which ModelFactory builds an
                            // S3UploadModel; processData runs that model's own processData only
                            // for uploadKeyData.
                            Object data = DataManager.this.processData(context, new ModelFactory().makeModelWithData(params, type), type);

                            S3UploadModel s3 = (S3UploadModel) data;

                            // Form fields for the S3 POST upload: object key, content type, ACL,
                            // access key id, policy and signature, all taken from the server's
                            // answer.
                            JSONObject paramsS3 = new JSONObject();
                            try {
                                paramsS3.put(Definitions.KEY, s3.getFilename());
                                paramsS3.put("Content-Type", s3.getContentType());
                                paramsS3.put(Definitions.ACL, s3.getPermission());
                                paramsS3.put(Definitions.AWS_ACCESS_KEY_ID, s3.getKey());
                                paramsS3.put(Definitions.POLICY, s3.getPolicy());
                                paramsS3.put(Definitions.SIGNATURE, s3.getSignature());
                                // Asks S3 to answer a successful upload with status 201.
                                paramsS3.put(Definitions.SUCCESS_ACTION_STATUS, "201");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                DataManager.this.currentConnectionManager.makeS3UploadRequest(context, s3, file, paramsS3, onSuccess, onError, onNoInternet);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new DataClosure() {
                        @Override
                        public void runWithParameters(Object params) {

                            onError.runWithParameters(params);
                        }
                    },
                    onNoInternet);
        } catch (Exception ex){

        }
   }

    /**
     * Answers from the cache when checkLocalData has a value and forceRequest is false; otherwise
     * it sends a GET and passes on the processed model. For example, mainData with main data
     * already loaded returns that same object without a request, while travelsData, which has no
     * cache, always goes to the network.
     */
    public void requestData(final Context context, final Definitions.typeData type, boolean forceRequest, List<String> additionalPath, JSONObject params, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoInternet){

        params = this.addCommonParametersData(params);

        Object data = this.checkLocalData(type);

        if(forceRequest || data == null) {

            // An exception thrown while sending is swallowed, and then none of the three closures
            // runs.
            try {


                // The success closure receives the raw response. ModelFactory builds the model and
                // processData fills the cache before onSuccess sees it, so the next non-forced
                // call for a cached type is answered locally.
                this.currentConnectionManager.makeGetRequest(context, type, additionalPath, params,
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                Object data = DataManager.this.processData(context, new ModelFactory().makeModelWithData(params, type), type);
                                //switch on the type and save data locally
                                onSuccess.runWithParameters(data);
                            }
                        },
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                onError.runWithParameters(params);
                            }
                        },
                        onNoInternet);
            } catch (Exception ex){

            }
        }else{

            // Runs synchronously, before requestData returns, whereas the network path answers
            // later through the closures.
            onSuccess.runWithParameters(data);
        }
    }

    /**
     * Uses the same cache check as requestData: for a cached type without forceRequest, no PATCH
     * is sent and onSuccess receives the cached object. When a PATCH is sent, its response goes
     * through processData like a GET's.
     */
    public void requestPatchData(final Context context, final Definitions.typeData type, boolean forceRequest, List<String> additionalPath, JSONObject params, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoInternet){

        params = this.addCommonParametersData(params);

        Object data = this.checkLocalData(type);

        if(forceRequest || data == null) {

            try {


                this.currentConnectionManager.makePatchRequest(context, type, additionalPath, params,
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                Object data = DataManager.this.processData(context, new ModelFactory().makeModelWithData(params, type), type);
                                //switch on the type and save data locally
                                onSuccess.runWithParameters(data);
                            }
                        },
                        new DataClosure() {
                            @Override
                            public void runWithParameters(Object params) {

                                onError.runWithParameters(params);
                            }
                        },
                        onNoInternet);
            } catch (Exception ex){

            }
        }else{

            onSuccess.runWithParameters(data);
        }
    }

    /**
     * Never reads the cache. The returned model is built from the response. With updateLocal set,
     * the sent params are also applied to local data after success.
     */
    public void requestPutData(final Context context, final Definitions.typeData type, final boolean updateLocal, List<String> additionalPath, final JSONObject params, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoInternet){

        // addCommonParametersData writes into params when params is non-null, so paramsLocal and
        // params are then the same object.
        JSONObject paramsLocal = this.addCommonParametersData(params);

        try {
            this.currentConnectionManager.makePutRequest(context, type, additionalPath, paramsLocal,
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object objParams) {

                            Object data = DataManager.this.processData(context, new ModelFactory().makeModelWithData(objParams, type), type);

                            if(updateLocal){

                                // Applies the sent values, including any language added above, to
                                // local data; in updateLocalData only updateProfileData has an
                                // effect.
                                DataManager.this.updateLocalData(type, params);
                            }

                            onSuccess.runWithParameters(data);
                        }
                    },
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object params) {

                            onError.runWithParameters(params);
                        }
                    },
                    onNoInternet);
        } catch (Exception ex){

        }
    }

    /**
     * Like requestPutData, it never reads the cache, and with updateLocal set it applies the sent
     * params to local data after success. A setupData post also drops the cached main data.
     */
    public void requestPostData(final Context context, final Definitions.typeData type, final boolean updateLocal, List<String> additionalPath, final JSONObject params, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoInternet){

        JSONObject paramsLocal = this.addCommonParametersData(params);

        try {
            this.currentConnectionManager.makePostRequest(context, type, additionalPath, paramsLocal,
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object objParams) {

                            Object data = DataManager.this.processData(context, new ModelFactory().makeModelWithData(objParams, type), type);

                            if (updateLocal) {

                                DataManager.this.updateLocalData(type, params);
                            }

                            // A vehicle set up: the cached main data lacks it, so the next load asks the network.
                            if (type == Definitions.typeData.setupData) {

                                DataManager.this.mainData = null;
                            }

                            //switch on the type and save data locally
                            onSuccess.runWithParameters(data);
                        }
                    },
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object params) {

                            onError.runWithParameters(params);
                        }
                    },
                    onNoInternet);
        } catch (Exception ex){

        }
    }

    /**
     * Adds the profile language when it is known and the request carries no language of its own,
     * writing into the caller's object. Otherwise params is returned unchanged, even when it is
     * null. With a language and null params, a new object is created.
     */
    private JSONObject addCommonParametersData(JSONObject params){


        // Null until a user with a profile exists.
        String lang = this.lang();

        // Example: with profile language "es", null params become a new object holding only the
        // language and {} gains it. Params that already carry LANG_KEY keep their own value. With
        // no profile language, nothing is added.
        if(lang != null && (params == null || !params.has(Definitions.LANG_KEY))) {

            if (params == null) {

                params = new JSONObject();
            }

            try {
                params.put(Definitions.LANG_KEY, lang);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    /**
     * Mirrors a successful update into cached data: for updateProfileData the sent JSON is merged
     * into the main data profile. Nothing happens when main data is not loaded, and other types
     * are ignored.
     */
    private void updateLocalData(Definitions.typeData type, JSONObject params){

        switch (type){

            case updateProfileData:
                if(this.mainData != null){

                    this.mainData.udpateProfileWithJSONProfile(params);
                }
                break;
            default:
                break;
        }
    }

    /**
     * There are four caches: main data, brands, the shared brand-model list and the SOS profile.
     * Every other type yields null and so always goes to the network, and a non-null empty list
     * counts as cached.
     */
    private Object checkLocalData(Definitions.typeData type){

        Object data = null;

        if(type == Definitions.typeData.mainData){

            data = this.mainData;
        }else if(type == Definitions.typeData.brandsData){

            data = this.availableBrands;
        }else if(type == Definitions.typeData.brandsModelData || type == Definitions.typeData.brandsModelUserVehicleData){

            data = this.modelsForUserCar;
        }else if(type == Definitions.typeData.sosProfileData){

            data = this.currentSosProfileData;
        }

        return data;
    }

    /**
     * Applies the side effects of a response by type and returns the same object, so callers get
     * the model that was worked on here. A null model is returned at once with no side effects,
     * and types not listed pass through untouched. Each cast assumes ModelFactory built the
     * matching class for that type.
     */
    public Object processData(Context context, Object data, Definitions.typeData type){

        if(data == null){

            return data;
        }

        if(type == Definitions.typeData.loginData
                || type == Definitions.typeData.loginFBData
                || type == Definitions.typeData.loginGoogleData
                ||type == Definitions.typeData.registerData ){

            // Login and registration answers start the session: login stores the user, sets its
            // token on ConnectionManager and persists it.
            UserModel user = (UserModel)data;
            this.login(context, user);
        }else if(type == Definitions.typeData.mainData){

            this.mainData = (MainModel)data;
            // The model's own processData runs before its profile and vehicles are read.
            mainData.processData();

            //profile
            ProfileModel profile = mainData.getProfile();
            this.updateProfileData(context, profile);

            //vehicles
            this.userVehicles = mainData.getVehicles();

            // When the new main data has no vehicles, currentVehicle is left as it was.
            if(this.userVehicles != null && this.userVehicles.size() > 0){

                // On a first load, the first vehicle is selected and RealTimeDataManager is told
                // about it.
                if (this.currentVehicle == null) {

                    this.currentVehicle = this.userVehicles.get(0);
                    RealTimeDataManager.realTimeManager().updateVehicle(this.currentVehicle);
                } else {

                    // The selection is kept when its uuid is still in the new list. For example,
                    // current uuid A with new list [B, A] keeps A, while [B, C] switches to B and
                    // notifies RealTimeDataManager. When kept, currentVehicle stays the earlier
                    // object, not the matching one in the new list.
                    VehicleModel vehicle = UtilsManager.obtainVehicleWithUUID(this.currentVehicle.getUuid(), this.userVehicles);

                    if (vehicle == null) {

                        this.currentVehicle = this.userVehicles.get(0);
                        RealTimeDataManager.realTimeManager().updateVehicle(this.currentVehicle);
                    }
                }

            }
        }else if(type == Definitions.typeData.vehiclesData){

        }else if(type == Definitions.typeData.brandsData){

            BrandModelResponse brandsResponse = (BrandModelResponse)data;

            // Fills the cache that checkLocalData serves for brandsData.
            this.availableBrands = brandsResponse.getBrands();
        }else if(type == Definitions.typeData.brandsModelData || type == Definitions.typeData.brandsModelUserVehicleData){

            BrandModelModelResponse brandModelModelResponse = (BrandModelModelResponse)data;
            // One list serves both brand-model types.
            this.modelsForUserCar = brandModelModelResponse.getModels();
        }else if(type == Definitions.typeData.travelsData){

            TripModelResponse trips = (TripModelResponse)data;

            // A response without a trip list is passed on with no processing.
            if(trips.getTrips() != null) {
                for (TripModel trip : trips.getTrips()) {
                    trip.processData();
                }
            }
        }else if(type == Definitions.typeData.travelDetailData){

            TripModel trip = (TripModel)data;
            trip.processData();
        }else if(type == Definitions.typeData.performanceData){

            PeformanceModelResponse performance = (PeformanceModelResponse)data;
            performance.processData();
        }else if(type == Definitions.typeData.dtcsData){

            CarDiagnosticModel carDiagnostic = (CarDiagnosticModel)data;
            carDiagnostic.processData();
        }else if(type == Definitions.typeData.sosRacData || type == Definitions.typeData.sosTrackingData){

            SOSModel sos = (SOSModel)data;
            sos.processData();
        }else if(type == Definitions.typeData.sosProfileData){

            this.currentSosProfileData = (SOSProfileModel)data;
            this.currentSosProfileData.processData();
        }else if(type == Definitions.typeData.scoresData){

            // Here the model is a list of scores rather than a response object.
            List<ScoreModel> scores = (List<ScoreModel>)data;

            for(ScoreModel score: scores){

                score.processData();
            }
        }else if(type == Definitions.typeData.vehicleLastUpdateData || type == Definitions.typeData.vehicleLastUpdateExtendedData){

            VehicleLastUpdateModel lastUpdate = (VehicleLastUpdateModel)data;
            lastUpdate.processData();

            // The update is attached to whichever vehicle is current when the response arrives;
            // with no current vehicle it is only returned.
            if(this.currentVehicle != null){

                this.currentVehicle.setLastLocation(lastUpdate);
            }
        }else if(type == Definitions.typeData.uploadKeyData){

            S3UploadModel keyModel = (S3UploadModel) data;
            keyModel.processData();
        }else if(type == Definitions.typeData.contactpoints){

            ContactPointModel contactPointModel = (ContactPointModel) data;
            contactPointModel.processData();

            // Replaces the mobile sources that getMobileSources returns.
            this.mobileSources = contactPointModel.getMobileSources();
        }

        return data;
    }

    /**
     * Gives null when no token, or an empty one, is saved. Otherwise it returns a record holding
     * only the token, with its id left at the default.
     */
    private StoreUserModel retrieveStoredUserData(Context context){

        StoreUserModel storeUser = null;

        final SharedPreferences prefs = context.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);
        String token = prefs.getString(context.getString(R.string.userKey), "");

        if(token != null && token.length() > 0) {
            storeUser = new StoreUserModel();
            storeUser.token = token;
        }

        return storeUser;
    }

    /**
     * Removes only the token entry; the app UID in the same file stays.
     */
    private void deleteUser(Context context, StoreUserModel model){

        final SharedPreferences prefs = context.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.remove(context.getString(R.string.userKey));
        editor.commit();
    }

    /**
     * Every entry is written to the same userKey entry and committed, so with several entries only
     * the last token remains; an empty list writes nothing.
     */
    public void saveInDB(Context context, List<StoreUserModel> modelData){

        final SharedPreferences prefs = context.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);

        for(StoreUserModel user : modelData){

            final SharedPreferences.Editor editor = prefs.edit();

            editor.putString(context.getString(R.string.userKey), user.token);
            editor.commit();
        }
    }

    /**
     * Cache for mainData requests; cleared by cleanUserData and after a setupData post.
     */
    private MainModel mainData;

    public MainModel getMainData() {
        return mainData;
    }

    public void setMainData(MainModel mainData) {
        this.mainData = mainData;
    }

    //available brands
    private List<BrandModel> availableBrands;

    public List<BrandModel> getAvailableBrands() {
        return availableBrands;
    }

    public void setAvailableBrands(List<BrandModel> availableBrands) {
        this.availableBrands = availableBrands;
    }

    /**
     * Matches the brand id case-insensitively. The loop does not stop at a hit, so with duplicate
     * ids the last match wins. Returns null when brands are not loaded or nothing matches.
     */
    public BrandModel brandForUUID(String uuid){

        BrandModel brand = null;

        if(this.availableBrands != null){

            for (BrandModel brandTmp : this.availableBrands){

                if(brandTmp.getId().equalsIgnoreCase(uuid)){

                    brand = brandTmp;
                }
            }
        }

        return brand;
    }

    public List<BrandModelModel> getModelsForUserCar() {
        return modelsForUserCar;
    }

    public void setModelsForUserCar(List<BrandModelModel> modelsForUserCar) {
        this.modelsForUserCar = modelsForUserCar;
    }

    /**
     * Matches the model uuid case-insensitively; unlike brandForUUID, it stops at the first hit.
     * Returns null when the list is not loaded or nothing matches.
     */
    public BrandModelModel brandModelForUUID(String uuid){

        BrandModelModel brandModel = null;

        if(this.modelsForUserCar != null){

            for (BrandModelModel brandTmp : this.modelsForUserCar){

                if(brandTmp.getUuid().equalsIgnoreCase(uuid)){

                    brandModel = brandTmp;
                    break;
                }
            }
        }

        return brandModel;
    }

    /**
     * Cache served for sosProfileData and checked by validSosData.
     */
    private SOSProfileModel currentSosProfileData;

    public SOSProfileModel getCurrentSosProfileData() {
        return currentSosProfileData;
    }

    public void setCurrentSosProfileData(SOSProfileModel currentSosProfileData) {
        this.currentSosProfileData = currentSosProfileData;
    }

    /**
     * Set only through setLastLocation; cleanUserData leaves it as it is.
     */
    private Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }
}
