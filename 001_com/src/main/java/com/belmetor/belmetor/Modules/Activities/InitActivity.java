/*
 * Hosts the main drawer screen and starts push registration and monitoring. onCreate shows the
 * factory's initial fragment in the container. Each drawer selection builds a fragment from the
 * item's title, prepares it by item id and swaps it in. initializer hands the context to the
 * real-time manager and, when the Play Services check passes, fetches a Firebase token on a
 * background task; on the UI thread it then posts the token with device and app data to the
 * backend and stores it with the version code. Only a successful post leads to the permission
 * request that starts monitoring. A rating dialog or the version status can also be shown, guarded
 * by the feedbackVisible flag.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Fragments.AlertsFragment;
import com.belmetor.belmetor.Modules.Fragments.FragmentsFactory;
import com.belmetor.belmetor.Modules.Fragments.SOSListFragment;
import com.belmetor.belmetor.Modules.Fragments.TabFragment;
import com.belmetor.belmetor.Modules.Fragments.TravelListFragment;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.AppManager.AppManager;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.AppClientModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.AppRateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DeviceClientModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VersionInfoModel;
import com.belmetor.belmetor.Modules.Managers.DeviceManager.DeviceManager;
import com.belmetor.belmetor.Modules.Managers.FeedbackManager.FeedbackManager;
import com.belmetor.belmetor.Modules.Managers.LogsManager.LogsManager;
import com.belmetor.belmetor.Modules.Managers.NotificationManager.NotificationManager;
import com.belmetor.belmetor.Modules.Managers.RealTimeDataManager.RealTimeDataManager;
import com.belmetor.belmetor.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class InitActivity extends BaseActivity {



    DrawerLayout mDrawerLayout;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    Fragment initFragment;
    NavigationView mNavigationView;

    /**
     * Read from the current configuration each time an instance is constructed.
     */
    String SENDER_ID = ConfigurationManager.currentConfiguration().senderId();
    String FRAGMENT_TAG = "FRAGMENT";
    String regid;
    SharedPreferences prefs;

    AtomicInteger msgId = new AtomicInteger();

    /**
     * Set on the first qualifying call to updateScreenForVehicle, so its menu change and fragment
     * rebuild run at most once per activity instance.
     */
    boolean updatedDashboard=false;

    /**
     * True while a rating dialog or the version status is showing; showRatePrompt does nothing
     * while it is set, and each dialog callback clears it.
     */
    boolean feedbackVisible = false;

    public boolean isFeedbackVisible() {
        return feedbackVisible;
    }

    public void setFeedbackVisible(boolean feedbackVisible) {
        this.feedbackVisible = feedbackVisible;
    }


    /**
     * Holds the fragment from the last notifications-settings selection so that changeValue can
     * forward to it; it stays null until that item is chosen.
     */
    AlertsFragment alertsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //activity settings
        navigationActivity=false;
        // Layout, container and navigation flag are set before super.onCreate, so they hold these
        // values while the inherited creation runs.
        containerViewId=R.id.container;
        activityId=R.layout.activity_base;
        super.onCreate(savedInstanceState);


        //manage drawer

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.navigationView);




        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        FragmentsFactory factory = new FragmentsFactory();
        initFragment = factory.initFragment(context);

        // replace removes the fragments already in the container and no back-stack entry is added,
        // so drawer choices swap screens rather than stack them.
        mFragmentTransaction.replace(containerViewId, initFragment,FRAGMENT_TAG).commit();


        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {


                        //open the fragment for the selected menu item
                        mDrawerLayout.closeDrawers();
                        // A new transaction is needed for each selection, because a transaction
                        // can be committed only once.
                        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

                        FragmentsFactory factory = new FragmentsFactory();
                        String itemTitle = menuItem.getTitle().toString();
                        // The factory maps the visible title text to a fragment. The result may be
                        // null, which the commit below checks, and the casts in the switch assume
                        // the factory returns the matching type for those ids.
                        Fragment innerFragment = factory.fragmentFromTitle(context,itemTitle);

                        switch (menuItem.getItemId()) {
                            case R.id.nav_item_my_trips:
                                ((TravelListFragment)innerFragment).setFragmentVisible(true);

                                break;
                            case R.id.nav_settings_notifications:
                                alertsFragment=(AlertsFragment)innerFragment;
                                break;

                            case R.id.nav_item_sos:{
                                SOSListFragment sosListFragment = (SOSListFragment)innerFragment;
                                sosListFragment.setFragmentVisible(true);
                                sosListFragment.setAutoLoad(true);

                                        }break;

                            // Logout runs here, yet the fragment for this title is still committed
                            // below if the factory produced one.
                            case R.id.nav_item_logout:
                                logout(context);
                                break;

                        }

                        if(innerFragment!=null)
                        fragmentTransaction.
                                replace(containerViewId,innerFragment, FRAGMENT_TAG)
                                .commit();
                        // Returning false leaves the tapped item unmarked as selected in the
                        // navigation view.
                        return false;
                    }
                });


    }



    /**
     * Acts only for a vehicle with no device, and only the first time. It drops the my-car
     * settings group, passes the vehicle to the current tab fragment, then builds and shows a new
     * initial fragment. The cast requires initFragment to be a TabFragment.
     */
    public void updateScreenForVehicle(VehicleModel vehicle){

        if(vehicle.getDevice()==null && !updatedDashboard ) {
            updatedDashboard=true;

            mNavigationView.getMenu().removeGroup(R.id.group_settings_my_car);

            FragmentsFactory factory = new FragmentsFactory();

            if(initFragment!=null){ //just updating object

                TabFragment tabFragment = (TabFragment)initFragment;
                tabFragment.updateScreenForVehicle(vehicle);
            }

            initFragment = factory.initFragment(context);

            // commit throws IllegalStateException once the activity state has been saved; catching
            // it keeps a late vehicle update from crashing and leaves the previous fragment on
            // screen.
            try {
                mFragmentManager.beginTransaction().replace(containerViewId, initFragment, FRAGMENT_TAG).commit();

            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }

    }



    public void  startMonitoringService(){
        final InitActivity context=this;

        // Monitoring starts only when these three permissions are granted; a denial or a permanent
        // denial leaves it unstarted and shows nothing.
        askCompactPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE"}, new PermissionResult() {
            @Override
            public void permissionGranted() {

                // Both callbacks do nothing beyond calling the base closure.
                RealTimeDataManager.realTimeManager().startMonitoringFromDevice(context, new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        //here the module response when it starts listening for tracking

                    }
                }, new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        //here the module response when it starts listening for sos
                    }
                });

            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {

            }
        });

    }


    @Override
    protected void initializer(Bundle extras) {
        super.initializer(extras);
        // Heartbeat, sync and polling run before monitoring starts, so they get the context now.
        RealTimeDataManager.realTimeManager().setContext(context);
        startNotificationsService();


    }

    private void startNotificationsService(){

        // Check device for Play Services APK. If check succeeds, proceed with
        //  registration.
        if (checkPlayServices()) {
            regid = getRegistrationId(context);

            // Registration is requested whenever the check passes, whatever getRegistrationId
            // returned.
            registerInBackground();
        } else {
            System.out.println("No valid Google Play Services APK found.");
        }




    }

    /**
     *  Needed to obtain GCM registration
     * @param context
     * @return
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // An empty string means no usable id, and both the missing and the stale cases below
        // return it.
        String registrationId = prefs.getString(Definitions.PROPERTY_REG_ID, "");
        if(registrationId==null)return "";
        if (registrationId.isEmpty()) {
            System.out.println("Registration not found.");

            return "";
        }
        // A registration stored by another app version is not valid
        int registeredVersion = prefs.getInt(Definitions.PROPERTY_APP_VERSION, Integer.MIN_VALUE);

        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            System.out.println("App version changed.");
            return "";
        }
        return registrationId;
    }
    /**
     *  Needed to obtain GCM registration
     * @param context
     * @return
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // This versionCode is what storeRegistrationId saves and what getRegistrationId
            // compares against.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    /**
     * Obtains the Firebase token in the background, then on the UI thread sends it
     * to the backend and stores it with the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The token is read on the background thread. The backend post and the storage are
                // posted to the UI thread and run there in that order.
                final String token =  FirebaseInstanceId.getInstance().getToken();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        sendRegistrationIdToBackend(token);

                        storeRegistrationId(context, token);
                    }
                });

                // The returned token goes nowhere, since no onPostExecute is defined.
                return token;
            }

        }.execute(null, null, null);
    }


    /**
     * Sends the registration token with device and app data to the backend as a contact point,
     * and starts the monitoring service once it succeeds.
     */
    private void sendRegistrationIdToBackend(String token) {

        // Device and app data are gathered fresh on each call.
        DeviceClientModel deviceClientModel = DeviceManager.obtainDeviceData(this);
        AppClientModel appOptions = AppManager.obtainAppData(this);


        JSONObject contactpoint = new JSONObject();
        String currentUid = currentDataManager.getCurrentUid(this);
        // Any exception while filling the JSON is swallowed, so the fields put before it are still
        // posted.
        try {


            contactpoint.put(Definitions.APP_V_KEY,appOptions.getVersion() );
            contactpoint.put(Definitions.APP_V_B_KEY,appOptions.getBundle() );


            contactpoint.put(Definitions.NOTIF_TOKEN_KEY,token);
            contactpoint.put(Definitions.OS_KEY,deviceClientModel.getOsName() );
            contactpoint.put(Definitions.OSV_KEY,deviceClientModel.getOsVersion() );
            contactpoint.put(Definitions.LOCALE_KEY,deviceClientModel.getLocale() );
            contactpoint.put(Definitions.RES_KEY,deviceClientModel.getResolution() );
            contactpoint.put(Definitions.OP_KEY,deviceClientModel.getCarrierInfo() );
            // The push version is always the fixed string "1".
            contactpoint.put(Definitions.PUSH_V_KEY,"1" );

            // Device model and uid are added only when non-null; otherwise those keys are absent
            // from the payload.
            if(deviceClientModel.getDevice()!=null)contactpoint.put(Definitions.DEVICE_MODEL_KEY, deviceClientModel.getDevice());
            if(currentUid!=null) contactpoint.put(Definitions.UID_KEY,currentUid);






        }catch(Exception e){

        }

        currentDataManager.requestPostData(this, Definitions.typeData.contactpoints, false, null, contactpoint,
                new DataClosure(){
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        // Monitoring starts only after the backend accepts the contact point. The
                        // failure callback does nothing, so a failed post leaves monitoring off.
                        startMonitoringService();
                    }
                }, new DataClosure(){
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                    }
                }, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // Saving the current version code makes getRegistrationId treat this id as stale after an
        // app update.
        int appVersion = getAppVersion(context);
        System.out.println("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Definitions.PROPERTY_REG_ID, regId);
        editor.putInt(Definitions.PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the values are stored before this method returns.
        editor.commit();
    }

    /**
     *  Needed to obtain GCM registration
     * @param context
     * @return
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // A private preferences file named after this class's simple name, used by both the read
        // and the write paths.
        return getSharedPreferences(InitActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }




    public void goToInitScreen(){
        // Does nothing when there is no initial fragment; this replacement passes no tag.
        if(initFragment!=null){


            mFragmentManager.beginTransaction().replace(containerViewId, initFragment).commit();
        }
    }

    @Override
    public void onActivityResult( int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with RESULT_OK returns to the initial screen; other results
        // are ignored.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            goToInitScreen();
        }

    }

    /**
     * Left empty, so nothing runs for this activity when this hook is called.
     */
    @Override
    protected void trackPageView(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logs manager is told only after the base teardown has run.
        LogsManager.currentLogsManager().OnDestroy();
    }

    public void stopMonitoringService() {

    }


    public void showRatePrompt(AppRateModel appRateModel) {


        FeedbackManager feedbackManager = new FeedbackManager();
        // While a dialog or the version status is up, calls do nothing.
        if(!isFeedbackVisible()) {

            // Without a rating label no rating dialog is shown. The version status shows instead,
            // and only when the Android version info has both a current and a minimal value.
            if (appRateModel == null || appRateModel.getLabel()==null) {
                if(currentDataManager.getMainData().getVersions().getAndroid()!= null && currentDataManager.getMainData().getVersions().getAndroid().getCurrent()!=null
                        && currentDataManager.getMainData().getVersions().getAndroid().getMinimal()!=null) {
                    // The flag is set before showing, and showVersionStatus clears it in its
                    // callback.
                    setFeedbackVisible(true);
                    showVersionStatus(currentDataManager.getMainData().getVersions().getAndroid());
                }
            } else {
                final InitActivity context=this;
                setFeedbackVisible(true);
                feedbackManager.showFeedbackDialog(this, appRateModel.getLabel(), new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
//TYPE : CANCEL
                        setFeedbackVisible(false);
                        // The cancel callback's data is a Boolean: true reports later, false
                        // reports never.
                        FeedbackManager.sendRateResult(context, (((Boolean) data) ? Definitions.RATE_LATER_KEY : Definitions.RATE_NEVER_KEY ));
                    }
                }, new DataClosure() {
                    @Override //postive
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
//TYPE : OK

                        setFeedbackVisible(false);

                        // The feedback screen opens before the result is sent.
                        loadFeedbackScreen();
                        FeedbackManager.sendRateResult(context, Definitions.RATE_YES_KEY);
                    }
                }, new DataClosure() {
                    @Override //negative
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
//TYPE: NEGATIVE
                        setFeedbackVisible(false);

                        FeedbackManager.sendRateResult(context, Definitions.RATE_YES_KEY);
                    }
                });




            }

        }



    }
    /**
     * Checks version status, to see if it is necessary to open an activity. Depending on the current
     * app version, minimal suported version can open current version release notes activity or
     * the minimal version release notes activity.
     *
     * @param versionInfoModel
     */
    private void showVersionStatus(VersionInfoModel versionInfoModel) {

        NotificationManager.checkCurrentVersion(this, versionInfoModel, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                // Clearing the flag lets the next showRatePrompt call show something again.
                setFeedbackVisible(false);
            }
        });


    }

    private void loadFeedbackScreen() {

        // Empty bundle; the feedback screen gets no parameters from here.
        Bundle params = new Bundle();


        loadNewActivity(FeedbackActivity.class,params);
    }

    public void changeValue(Boolean value, int index) {
        // Ignored until the notifications settings item has been chosen at least once.
        if(alertsFragment !=null){
            alertsFragment.changeValue(value,index);
        }

    }



}
