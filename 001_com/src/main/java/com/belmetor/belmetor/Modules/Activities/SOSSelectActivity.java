/*
 * Lets the user choose on a map where SOS assistance is needed and send the request. The chosen
 * spot can come from a map tap, from the device's last known location, or from an address typed
 * into the field and geocoded by the server; the tap and device paths also fill the field by
 * reverse geocoding. The request button posts the coordinates, the first vehicle's uuid and the
 * event type taken from the PARAM_2 extra. On success it opens SOSTrackActivity with the returned
 * SOS id. The info button opens SOSInfoActivity with its accept bar hidden.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSInfoModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.functions.Action1;

public class SOSSelectActivity extends BaseActivity {

    /////////////////////////////////////////////////////////
    // Attributes

    Button infoButton;
    Button requestButton;
    EditText addressEditText;

    /**
     * The map object handed back by MapManager's load callback. It stays null until that callback
     * runs, and every later MapManager call passes it back in.
     */
    Object sosMap;
    /**
     * The location currently marked on the map. Once it is non-null, the last-known device fix no
     * longer replaces it.
     */
    Location mobileLocation;
    Location vehicleLocation;

    /**
     * These are the coordinates actually sent. A map tap, the first last-known fix or a geocoded
     * address sets them.
     */
    double currentLat;
    double currentLng;

    SOSInfoModel currentSosInfoModel;
    /**
     * The integer event type from PARAM_2. A missing extra reads as 0, and UtilsManager converts
     * the value to the request's type string.
     */
    int currentTypeEvent;

    /////////////////////////////////////////////////////////
    // App

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_sosselect;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sosinfo, menu);
        // Returning false means the inflated menu is not displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /////////////////////////////////////////////////////////
    // Initializers

    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);

        // Controls
        infoButton = (Button) findViewById(R.id.infoButton);
        requestButton = (Button) findViewById(R.id.requestButton);

        addressEditText = (EditText) findViewById(R.id.addressEditText);

        // Bundle
        Bundle bundleReceived = getIntent().getExtras();
        currentSosInfoModel = bundleReceived.getParcelable(Definitions.PARAM_1);

        currentTypeEvent = getIntent().getExtras().getInt(Definitions.PARAM_2);

        final MapManager mapManager = new MapManager();
        // The map loads asynchronously. The tap listener and the device-location lookup are set up
        // only inside the callback, so sosMap already exists when markers are drawn.
        mapManager.loadMapFromActivity(this, savedInstanceState, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                Map<String, Object> layout = (Map<String, Object>) data;
                sosMap = layout.get(Definitions.MAP_KEY);

                mapManager.addOnMapClickListener(context, sosMap, new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        // A tap always replaces the chosen location, including one that came from
                        // geocoding or from the device fix. It then redraws the marker and
                        // reverse-geocodes the tapped point into the address field.
                        mobileLocation = (Location) data;
                        currentLat = mobileLocation.getLatitude();
                        currentLng = mobileLocation.getLongitude();
                        updateLocationFromDevice();
                        obtainAddressFromLocation(mobileLocation);
                    }
                });

                // The device lookup starts only after the tap listener is attached, so an early
                // tap can still win over the device fix.
                showCurrentLocation();
            }
        });

        // Interface
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainAction();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInfoScreen(true);
            }
        });

        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs either on the key-down of a hardware Enter or on the keyboard's
                // Done action. Checking key-down keeps the up event of the same press from
                // searching a second time, and returning false lets the editor's default handling
                // still run.
                if ((event!= null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    String text = addressEditText.getText().toString();
                    obtainCoordinatesFromAddress(text);
                }
                return false;
            }
        });
    }

    private void loadInfoScreen(boolean hideButton) {
        Bundle bundleToSend = new Bundle();
        // true hides the accept bar, so from here the terms screen can only be read.
        bundleToSend.putBoolean(Definitions.PARAM_1, hideButton);
        loadNewActivity(SOSInfoActivity.class, bundleToSend);
    }

    /////////////////////////////////////////////////////////
    // Helpers

    protected void showCurrentLocation () {
        final ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);
        locationProvider.getLastKnownLocation()
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(final Location location) {
                        // The device fix is used only if nothing has been chosen yet. In every
                        // case the current marker is redrawn and the address is looked up again
                        // for whichever location is kept.
                        if (mobileLocation == null) {
                            mobileLocation = location;
                            currentLat = mobileLocation.getLatitude();
                            currentLng = mobileLocation.getLongitude();
                        }
                        updateLocationFromDevice();
                        obtainAddressFromLocation(mobileLocation);
                    }
                });
    }

    private void updateLocationFromDevice () {
        // With no location chosen nothing is drawn. A new MapManager is made for each call, and it
        // places the SOS marker on the shared sosMap.
        if (mobileLocation != null) {
            MapManager mapManager = new MapManager();
            mapManager.showPositionInMap(this, sosMap, mobileLocation, R.drawable.sos_marker_text,
                    15.0f, true);
        }
    }

    /////////////////////////////////////////////////////////
    // UI

    private void obtainCoordinatesFromAddress (final String address) {
        // Null or empty text skips the server request entirely, leaving the current location and
        // marker as they are.
        if ((address != null) && (address.length() > 0)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Definitions.TEXT_KEY, address);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The failure closure does nothing, so a failed search leaves the previous location,
            // marker and field text unchanged.
            DataManager.currentDataManager().requestData(this, Definitions.typeData.searchAddressData, false, null, jsonObject,
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object data) {
                            super.runWithParameters(data);
                            showCoordinatesFromAddress((JSONObject) data);
                        }
                    },
                    new DataClosure() {
                        @Override
                        public void runWithParameters(Object data) {
                            super.runWithParameters(data);
                        }
                    }, null);
        }
    }

    /**
     * The latitude and longitude are sent as the request body. The server's answer is turned into
     * text for the address field by showAddress.
     */
    private void obtainAddressFromLocation (Location location) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Definitions.LAT_KEY, location.getLatitude());
            jsonObject.put(Definitions.LNG_KEY, location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataManager.currentDataManager().requestData(this, Definitions.typeData.reverseAddressData, false, null, jsonObject,
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        showAddress((JSONObject) data);
                    }
                },
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                    }
                }, null);
    }

    protected void showCoordinatesFromAddress (JSONObject data) {
        // The location is replaced only once coordinates are found. Otherwise the current location
        // and marker stay.
        try {
            // Only the first feature is used. Its coordinate pair is read longitude first, so
            // [2.17, 41.38] gives latitude 41.38 and longitude 2.17.
            JSONArray features = data.getJSONArray(Definitions.FEATURES_KEY);
            if (features.length() > 0) {
                JSONArray coordinates = features.getJSONObject(0).getJSONObject(Definitions.GEOMETRY_KEY).getJSONArray(Definitions.COORDINATES_KEY);
                // A pair of any other length is ignored, so the old location stays.
                if (coordinates.length() == 2) {
                    double latitude = coordinates.getDouble(1), longitude = coordinates.getDouble(0);
                    mobileLocation = new Location("");
                    mobileLocation.setLatitude(latitude);
                    mobileLocation.setLongitude(longitude);
                    currentLat = mobileLocation.getLatitude();
                    currentLng = mobileLocation.getLongitude();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The marker is redrawn even when nothing was found, which re-shows the location that was
        // kept.
        updateLocationFromDevice();
    }

    protected void showCoordinatesFromAddress (List<Address> addressList) {
        // Only the first address is used, and an empty list changes nothing.
        if (addressList.size() > 0) {
            Address address = addressList.get(0);
            mobileLocation = new Location("");
            mobileLocation.setLatitude(address.getLatitude());
            mobileLocation.setLongitude(address.getLongitude());
            updateLocationFromDevice();
        }
    }

    protected void showAddress (JSONObject data) {
        // UtilsManager.parseAddress turns the reverse-geocoding response into the text shown in
        // the field. This replaces whatever the user had typed.
        addressEditText.setText(UtilsManager.parseAddress(data));
    }

    protected void showAddress (List<Address> addressList) {
        addressEditText.setText(UtilsManager.parseAddress(addressList));
    }

    /////////////////////////////////////////////////////////
    // Communication

    private JSONObject parametersRequest() {
        VehicleModel vehicle = currentDataManager.getMainData().getVehicles().get(0);

        JSONObject jsonObject = new JSONObject();
        UtilsManager utils = new UtilsManager();

        try {
            JSONObject locationObject = new JSONObject();
            // Both values stay 0.0 until one of the three sources sets them, and they are read at
            // the moment the request is sent.
            locationObject.put(Definitions.LAT_KEY, currentLat);
            locationObject.put(Definitions.LNG_KEY, currentLng);
            jsonObject.put(getString(R.string.locKey), locationObject);
            jsonObject.put(getString(R.string.vehicleKey), vehicle.getUuid());
            // The integer event type from PARAM_2 is converted to the string the request expects.
            jsonObject.put(Definitions.TYPE_KEY, utils.stringFromTypeSOSEventData(currentTypeEvent));

            // Demo
            if (currentDataManager.getCurrentSosProfileData().isSosDemo() )
                jsonObject.put(Definitions.DEMO_KEY, "1");
        }
        catch (Exception e)
        {
        }
        // Exceptions while building the body are swallowed, so the object returned may be missing
        // fields.
        return jsonObject;
    }

    private void mainAction () {
        showLoading(null, null);
        ArrayList<String> arrayList = new ArrayList<String>();
        // The only path segment is the SOS provider string.
        arrayList.add(ConfigurationManager.currentConfiguration().sosProviderString());
        currentDataManager.requestPostData(this, Definitions.typeData.sosRacData, false, arrayList, parametersRequest(),
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        // The success data is cast to SOSModel, and its id is passed as PARAM_1 to
                        // the tracking screen. The loader is hidden after that screen has been
                        // launched.
                        SOSModel sosModel = (SOSModel) data;
                        Bundle bundleToSend = new Bundle();
                        bundleToSend.putString(Definitions.PARAM_1,sosModel.getIdSos());
                        loadNewActivity(SOSTrackActivity.class, bundleToSend);
                        hideLoading();
                    }
                },
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        // On failure the loader is hidden and the screen stays as it is, so the
                        // user can press request again.
                        hideLoading();
                    }
                }, onNoConnectionClosure());
    }

}
