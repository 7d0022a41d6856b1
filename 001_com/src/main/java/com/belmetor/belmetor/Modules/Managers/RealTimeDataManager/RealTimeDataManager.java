/*
 * Keeps one app-wide object that polls the current vehicle's latest data, sends periodic
 * heartbeats and uploads driving events saved in the local database. Three independent Handler
 * timers drive it: a query loop that re-arms itself 60 seconds after each request ends, a sync
 * loop every 2 minutes and a heartbeat loop every 5 minutes. Each loop reschedules from both its
 * success and error callbacks, so it keeps running after a failure. Vehicle data reaches listeners
 * through the PublishSubject, fed by each query result and by updateVehicle. All requests use the
 * Context stored by setContext or startMonitoringFromDevice.
 */
package com.belmetor.belmetor.Modules.Managers.RealTimeDataManager;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DBManager.DBManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MobileSourcesModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels.DrivingBehaviorEventModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.FPUtilsManager.KFPUtilsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class RealTimeDataManager {

    /**
     * Delays in milliseconds: QUERY_INTERVAL is 60 s between vehicle queries, QUERY_SHORT_INTERVAL
     * is 2 min for the stored-event sync timer, and HEART_BEAT_INTERVAL is 5 min between
     * heartbeats.
     */
    private static int QUERY_INTERVAL = 60000;
    private static int QUERY_SHORT_INTERVAL= 120000;
    private static int HEART_BEAT_INTERVAL= 300000;
    private static int MIN_THRESHOLD_SPEED = 40;
    private static int MAX_THRESHOLD_SPEED = 200;
    /**
     * Limits used by shouldUpdateData: a distance above 5 or a gap above 10 seconds always counts
     * as worth an update.
     */
    private static int THRESHOLD_DISTANCE = 5;
    private static int THRESHOLD_SECONDS = 10;

    /**
     * The instance is created eagerly when the class loads, and its constructor makes Handlers, so
     * the class must first be touched on a thread with a Looper, such as the main thread.
     */
    private static RealTimeDataManager ourInstance = new RealTimeDataManager();
    /**
     * Tagged with DriversitiManager's simple name, so log lines from this class appear under
     * "DriversitiManager".
     */
    private static final String LOG_TAG = DriversitiManager.class.getSimpleName();

    /**
     * Null until setContext or startMonitoringFromDevice runs; timers started by the constructor
     * fire later and pass whatever context is stored at that moment.
     */
    private Context context;
    VehicleModel currentVehicle;
    DriversitiManager driversitiManager;
    Handler mainHandler;
    Runnable mainRunnable;
    Handler hearBeatHandler;
    Runnable hearBeatRunnable;
    Handler syncDataHandler;
    Runnable syncDataRunnable;

    /**
     * While true, sendHeartBeat posts nothing and only re-arms its timer.
     */
    boolean tripActive = false;

    public static RealTimeDataManager realTimeManager() {
        return ourInstance;
    }

    /**
     * PublishSubject delivers only values emitted after a subscriber joins, so a late subscriber
     * misses earlier vehicle updates.
     */
    PublishSubject<VehicleLastUpdateModel> subject;
    Subscription driverEventSubscription;

    private RealTimeDataManager() {
        this.subject = PublishSubject.create();
        // Takes the vehicle DataManager holds at creation time; updateVehicle replaces it later.
        this.currentVehicle = DataManager.currentDataManager().getCurrentVehicle();
        // The sync and heartbeat loops start here and run for the app's lifetime. The vehicle
        // query loop does not start here; it first runs when queryData is called from outside.
        this.startSyncTimer();
        this.startHeartBeatTimer();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PublishSubject<VehicleLastUpdateModel> getSubject() {
        return subject;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Monitoring methods
    public void startMonitoringFromDevice(Context context, DataClosure okAction,  DataClosure errorAction) {

        // Stores the context even when no mobile source is configured, so later requests have one.
        this.context = context;
        List<MobileSourcesModel> mobileSources = DataManager.currentDataManager().getMobileSources();

        if (mobileSources != null) {
            for (MobileSourcesModel mobileSource: mobileSources) {
                Definitions.typeMobileSource typeSource = mobileSource.getCurrentType();
                Definitions.typeMobileSourceLevel levelSource = mobileSource.getCurrentLevel();
                // When no mobile supported available, no actions need to be done
                if (levelSource != Definitions.typeMobileSourceLevel.noMobileSource) {
                    switch (typeSource) {
                        case OBII: {
                            break;
                        }
                        case TCall: {
                            break;
                        }
                        case Driversiti: {
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // We handle this case like when there is no mobile source available
                    continue;
                }
            }
        }

    }

    public void stopMonitoringFromDevice(DataClosure okAction,  DataClosure errorAction) {

        List<MobileSourcesModel> mobileSources = DataManager.currentDataManager().getMobileSources();

        if (mobileSources != null) {
            for (MobileSourcesModel mobileSource: mobileSources) {
                Definitions.typeMobileSource typeSource = mobileSource.getCurrentType();

                switch (typeSource) {
                    case OBII: {
                        break;
                    }
                    case TCall: {
                        break;
                    }
                    case Driversiti: {
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // okAction runs once, after every mobile source is stopped.
        okAction.runWithParameters(null);
    }

    /**
     * Only the Driversiti case clears state, dropping the reference to its manager.
     */
    private void cleanMonitorManagers(Definitions.typeMobileSource mobileSource) {

        switch (mobileSource) {
            case OBII: {
                break;
            }
            case TCall: {
                break;
            }
            case Driversiti: {
                driversitiManager = null;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Events stored here stay in the database until a successful upload in syncStoredData calls
     * cleanDrivingBehaviorEvents.
     */
    private void saveData(DrivingBehaviorEventModel eventData) {
        DBManager dbManager = new DBManager();
        dbManager.storeDrivingEventData(eventData);
    }
    
    //-----------------------------------------------------------------------------------------------------------------

    public void updateVehicle(VehicleModel vehicleModel) {
        this.currentVehicle = vehicleModel;

        // A vehicle without a last location only updates the field. With one, subscribers receive
        // it at once instead of waiting for the next query.
        if (this.currentVehicle.getLastLocation() != null) {
            this.subject.onNext(this.currentVehicle.getLastLocation());
        }
    }

    private int currentQueryInterval() {
        return QUERY_INTERVAL;
    }

    /**
     * Cancels any pending query first, so at most one query is waiting at a time even if callbacks
     * and outside calls both reschedule.
     */
    private void scheduleNextQuery() {

        this.stopTimer();
        mainHandler = new Handler();
        mainRunnable = new Runnable() {
            @Override
            public void run() {
                queryData();
            }
        };
        mainHandler.postDelayed(mainRunnable, currentQueryInterval());
    }

    private void scheduleNextHeartBeat() {

        // Removes the pending heartbeat before startHeartBeatTimer posts a new one, because
        // startHeartBeatTimer does not cancel anything itself.
        if (hearBeatHandler != null && hearBeatRunnable != null) {

            hearBeatHandler.removeCallbacks(hearBeatRunnable);
            hearBeatHandler = null;
            hearBeatRunnable = null;
        }

        this.startHeartBeatTimer();
    }

    private void startSyncTimer() {
        if (syncDataHandler != null && syncDataRunnable != null) {

            syncDataHandler.removeCallbacks(syncDataRunnable);
            syncDataHandler = null;
            syncDataRunnable = null;
        }

        syncDataHandler = new Handler();
        syncDataRunnable = new Runnable() {
            @Override
            public void run() {
                syncStoredData();
            }
        };
        syncDataHandler.postDelayed(syncDataRunnable, QUERY_SHORT_INTERVAL);
    }

    /**
     * Overwrites the handler fields without removing an earlier post, so callers other than the
     * constructor go through scheduleNextHeartBeat.
     */
    private void startHeartBeatTimer() {
        hearBeatHandler = new Handler();
        hearBeatRunnable = new Runnable() {
            @Override
            public void run() {
                sendHeartBeat();
            }
        };
        hearBeatHandler.postDelayed(hearBeatRunnable, HEART_BEAT_INTERVAL);
    }

    private void stopTimer() {
        if (mainHandler != null && mainRunnable != null) {

            mainHandler.removeCallbacks(mainRunnable);
            mainHandler = null;
            mainRunnable = null;
        }
    }

    public void queryData() {
        // Does nothing without a vehicle, and then no next query is scheduled, so the loop stops
        // until queryData is called again.
        if (currentVehicle != null) {
            ArrayList<String> extraInfo = new ArrayList<>();
            // Request arguments in order: the vehicle UUID, then the status key.
            extraInfo.add(currentVehicle.getUuid());
            extraInfo.add(Definitions.STATUS_KEY);
            DataManager.currentDataManager().requestData(context, Definitions.typeData.vehicleLastUpdateExtendedData, false, extraInfo, null, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);

                    System.out.println("vehicleLastUpdateData");
                    // Re-arms before emitting, so the next poll is already scheduled even if a
                    // subscriber throws.
                    scheduleNextQuery();
                    subject.onNext((VehicleLastUpdateModel)parameters);
                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    // A failed request still schedules the next one, so polling continues every 60
                    // seconds through network errors.
                    scheduleNextQuery();
                }
            }, null);
        }
    }

    private void sendHeartBeat() {

        if (!tripActive) {

            // Payload shape: DATA_KEY maps to a one-element array holding an object with TYPE_KEY
            // set to HEART_BEAT_KEY and CREATED_KEY set to the current time in epoch milliseconds,
            // as a string.
            JSONObject rootObject = new JSONObject();
            JSONArray dataArray = new JSONArray();
            JSONObject dataObject = new JSONObject();

            try {
                dataObject.put(Definitions.TYPE_KEY, Definitions.HEART_BEAT_KEY);
                dataObject.put(Definitions.CREATED_KEY, "" + new Date().getTime());
                dataArray.put(dataObject);
                rootObject.put(Definitions.DATA_KEY, dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(LOG_TAG, "sendHeartBeat");

            // Sent as a driving behaviour event, the same kind syncStoredData uploads; both
            // outcomes re-arm the 5-minute timer.
            DataManager.currentDataManager().requestPostData(context, Definitions.typeData.drivingBehaviorEventData, false, null, rootObject, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    scheduleNextHeartBeat();
                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    scheduleNextHeartBeat();
                }
            }, null);
        } else {

            this.scheduleNextHeartBeat();
        }
    }

    private void syncStoredData() {

        final DBManager dbManager = new DBManager();
        KFPUtilsManager fpUtilsManager = new KFPUtilsManager();
        // Reads every stored event. If the upload fails, the events remain stored and are sent
        // again 2 minutes later.
        List<DrivingBehaviorEventModel> models = dbManager.dumpDrivingBehaviorEvents();

        if (models.size() > 0) {
            JSONArray dataArray = fpUtilsManager.modelListToJSON(models);
            JSONObject rootObject = new JSONObject();

            try {
                rootObject.put(Definitions.DATA_KEY, dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(LOG_TAG, "syncStoredData");

            DataManager.currentDataManager().requestPostData(context, Definitions.typeData.drivingBehaviorEventData, false, null, rootObject, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    // Clearing waits for server success, so events are not lost when an upload
                    // fails.
                    dbManager.cleanDrivingBehaviorEvents();
                    startSyncTimer();
                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);
                    startSyncTimer();
                }
            }, null);

        } else {
            this.startSyncTimer();
        }
    }

    private boolean shouldUpdateData(long seconds, double distance, double speed, DrivingBehaviorEventModel current, DrivingBehaviorEventModel next) {

        boolean result;
        // Only two consecutive location events, compared case-insensitively, can be skipped; any
        // other pair, or a pair with a null type, always counts as an update.
        if (current.getType() != null && next.getType() != null &&
                current.getType().equalsIgnoreCase(Definitions.LOCATION_KEY) &&
                current.getType().equalsIgnoreCase(next.getType())) {
            result = false;
        } else {
            result = true;
        }

        // Worked example: two location events 8 seconds apart at distance 3 give false; at 12
        // seconds, or at distance 6, the result is true.
        return result || seconds > THRESHOLD_SECONDS || distance > THRESHOLD_DISTANCE;
    }

    private double getDistance(Location firstLocation, Location secondLocation) {

        // Location.distanceTo gives metres on the WGS84 ellipsoid as a float, widened here to
        // double.
        return firstLocation.distanceTo(secondLocation);
    }

    private double getBearing(Location firstLocation, Location secondLocation) {

        // Location.bearingTo gives the initial bearing in degrees east of true north, from -180 to
        // 180.
        return firstLocation.bearingTo(secondLocation);
    }
}
