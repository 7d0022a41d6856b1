/*
 * Shows one recorded trip on a map alongside its summary figures, start and end addresses and a
 * scrollable strip of trip points. The trip passed in the intent is shown first. Once the map has
 * loaded, the activity centres on a start position and fetches the full trip by its uuid. The
 * fetched trip replaces the passed one and is drawn as a route. The first and last points are then
 * reverse-geocoded into the A and B address labels. Scrolling the point strip moves the
 * current-point marker and the time and speed readouts to the point in the middle of the visible
 * items.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.belmetor.belmetor.Modules.Adapters.TripPoinsAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.functions.Action1;

public class TravelDetailActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Map handle stored from the MAP_KEY entry of the map-load callback; it stays null until that
     * callback has run, and every MapManager call here receives it.
     */
    Object travelMapboxMap;
    TextView kmHourMaxTextView;
    TextView kmHourAvgTextView;
    TextView stopsTextView;
    TextView accelTextView;
    TextView dayMonthTextView;
    TextView dayInterValTextView;
    TextView distanceTextView;
    TextView addressATextView;
    TextView addressBTextView;
    TextView currentTripTimeTv;
    TextView currentTripSpeedTv;
    /**
     * Set only by showAllRounds, and only when the trips-table setting is on; showCurrentTravel
     * checks it for null before updating its index.
     */
    TripPoinsAdapter adapter;
    TwoWayView tripPointsListView;
    RatingBar ratingBar;
    TextView rateTv;
    TextView timeATv;
    TextView timeBTv;
    int currentTripIndex = -1;
    /**
     * Starts as the trip passed in the intent and is replaced by the trip returned from
     * requestData's success callback.
     */
    TripModel currentTrip;
    LinearLayout travelInfoDataLayout;
    /**
     * Assigned in the map-load callback; until then the lifecycle overrides below skip forwarding,
     * because of their null checks.
     */
    private MapView mapView;
    /**
     * Marker object returned through showAllRounds's callback; it is passed back to MapManager
     * both when redrawing the route and when moving to a point.
     */
    Object currentMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already set when the base
        // class's creation code runs.
        activityId = R.layout.activity_travel_detail;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Centres the map on the trip's first point if it has any. Otherwise it uses the location
     * cached in the data manager, or else the device's last known location. Every branch passes
     * the same 0, 15, false arguments to MapManager.
     */
    private void showStartPosition() {

        if(currentTrip.getTravel() != null && currentTrip.getTravel().size() > 0) {
            TravelModel firstTravelModel = currentTrip.getTravel().get(0);
            MapManager mapManager = new MapManager();
            mapManager.showPositionInMap(context, travelMapboxMap, firstTravelModel, 0, 15, false);
        } else {
            if (currentDataManager.getLastLocation() == null) {
                ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this.context);
                // The lookup is asynchronous; a location that arrives is cached in the data
                // manager, so later calls take the synchronous branch below.
                locationProvider.getLastKnownLocation().subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        // A null result, such as when no last location is known, leaves the map
                        // where it is.
                        if (location != null) {
                            currentDataManager.setLastLocation(location);
                            MapManager mapManager = new MapManager();
                            mapManager.showPositionInMap(context, travelMapboxMap, location, 0, 15, false);
                        }
                    }
                });
            } else {
                MapManager mapManager = new MapManager();
                mapManager.showPositionInMap(context, travelMapboxMap, currentDataManager.getLastLocation(), 0, 15, false);
            }
        }
    }


    /**
     * Draws the whole route through MapManager. If MapManager reports success, it starts two
     * independent reverse-address requests, one for the first point (label A) and one for the last
     * (label B). Because the two requests are independent, either label may be filled first.
     */
    private void showAllRounds() {
        MapManager mapManager = new MapManager();
        boolean result = mapManager.showAllRounds(this, travelMapboxMap, currentMarker, currentTrip, new DataClosure() {
            @Override
            public void runWithParameters(Object marker) {
                super.runWithParameters(marker);
                currentMarker = marker;

            }
        });

        // Reading index 0 and size - 1 relies on the trip having at least one point; requestData
        // only calls this method after checking that.
        if (result) {
            TravelModel initialLocation = currentTrip.getTravel().get(0);
            TravelModel endLocation = this.currentTrip.getTravel().get(this.currentTrip.getTravel().size() - 1);
            Location startLocation = new Location("");
            startLocation.setLatitude(initialLocation.getLat());
            startLocation.setLongitude(initialLocation.getLng());

            Location finishLocation = new Location("");
            finishLocation.setLatitude(endLocation.getLat());
            finishLocation.setLongitude(endLocation.getLng());

            JSONObject data = new JSONObject();
            try {
                data.put(Definitions.LAT_KEY, startLocation.getLatitude());
                data.put(Definitions.LNG_KEY, startLocation.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The error closure does nothing, so a failed lookup leaves the address label
            // unchanged.
            DataManager.currentDataManager().requestData(this, Definitions.typeData.reverseAddressData, false, null, data, new DataClosure() {
                        @Override
                        public void runWithParameters(Object parameter) {
                            super.runWithParameters(parameter);
                            JSONObject address = (JSONObject) parameter;
                            showAddress(address, false);
                        }
                    }, new DataClosure() {
                        @Override
                        public void runWithParameters(Object parameter) {
                            super.runWithParameters(parameter);
                        }
                    }, null
            );

            JSONObject dataB = new JSONObject();
            try {
                dataB.put(Definitions.LAT_KEY, finishLocation.getLatitude());
                dataB.put(Definitions.LNG_KEY, finishLocation.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DataManager.currentDataManager().requestData(this, Definitions.typeData.reverseAddressData, false, null, dataB, new DataClosure() {
                        @Override
                        public void runWithParameters(Object parameter) {
                            super.runWithParameters(parameter);
                            JSONObject address = (JSONObject) parameter;
                            showAddress(address, true);
                        }
                    }, new DataClosure() {
                        @Override
                        public void runWithParameters(Object parameter) {
                            super.runWithParameters(parameter);
                        }
                    }, null
            );

            // A missing key or a JSONException leaves the flag false, and the points table is then
            // not attached.
            boolean shouldActivateTripsTable = false;
            try {
                shouldActivateTripsTable = settings.has("shouldActivateTripsTable") && settings.getBoolean("shouldActivateTripsTable");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(shouldActivateTripsTable) {
                // The adapter starts with an empty list and is given the number of trip points as
                // a separate argument.
                adapter = new TripPoinsAdapter(this, new ArrayList<>(), this.currentTrip.getTravel().size());
                tripPointsListView.setAdapter(adapter);
            }

        } else {
            // When MapManager reports failure, the trip is fetched again; if the fetched trip has
            // points, the fetch calls this method again.
            requestData();
        }

    }

    /**
     * Index bounds: the onScroll callback computes indexes that can run past the last point, so an
     * index equal to or above the point count is ignored here. For example, with 10 points, index
     * 10 does nothing.
     */
    private void showCurrentTravel(int currentIndex) {
        if (this.currentTrip.getTravel() != null && this.currentTrip.getTravel().size() > 0 && currentIndex < this.currentTrip.getTravel().size()) {
            TravelModel currentTravelModel = this.currentTrip.getTravel().get(currentIndex);
            currentTripTimeTv.setText(currentTravelModel.getTimeString());
            // Speed is shown with no decimals; for example, 47.6 is shown as "48".
            currentTripSpeedTv.setText(String.format("%.0f", currentTravelModel.getSpeed()));

            MapManager mapManager = new MapManager();
            mapManager.showCurrentTravel(this, travelMapboxMap, currentTravelModel, currentMarker);
            if (adapter != null) {
                adapter.currentIndex = currentIndex;
            }
        }
    }

    /**
     * Shows a loading indicator and asks the data manager for the trip's details, with the trip
     * uuid as the only path parameter. Both the success and the error callbacks hide the indicator
     * before doing their own work.
     */
    @Override
    protected void requestData() {
        showLoading(getString(R.string.LOADING), null);
        ArrayList<String> params = new ArrayList<String>();
        params.add(currentTrip.getUuid());
        currentDataManager.requestData(this, Definitions.typeData.travelDetailData, false, params, null, new DataClosure() {
            @Override
            public void runWithParameters(Object parameter) {
                super.runWithParameters(parameter);
                hideLoading();
                // The response is cast to TripModel and replaces the intent's trip, so the summary
                // fields and any later screen receive the fetched data.
                currentTrip = (TripModel) parameter;
                showCurrentTrip();
                // A trip with no points still gets its summary shown but is not drawn, which
                // avoids the index reads in showAllRounds.
                if (currentTrip.getTravel() != null && currentTrip.getTravel().size() > 0) {
                    showAllRounds();
                }
            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object parameter) {
                super.runWithParameters(parameter);
                hideLoading();
                ErrorModel error = (ErrorModel) parameter;
                showError(error, null);
            }
        }, onNoConnectionClosure());
    }

    /**
     * Fills label B when endPosition is true and label A otherwise, using UtilsManager to format
     * the JSON address.
     */
    protected void showAddress(JSONObject address, boolean endPosition) {
        if (endPosition) {
            addressBTextView.setText(UtilsManager.parseAddress(address));
        } else {
            addressATextView.setText(UtilsManager.parseAddress(address));
        }
    }

    /**
     * Builds "thoroughfare, subThoroughfare, locality" from the first Address and skips null
     * parts. An empty list leaves the label unchanged.
     */
    protected void showAddress(List<Address> addressList, boolean endPosition) {
        if (addressList.size() > 0) {
            Address firstAddress = addressList.get(0);
            // Separators are added before every part after the first, so a null thoroughfare with
            // "12" and "Town" gives ", 12, Town".
            String address = "";
            if (firstAddress.getThoroughfare() != null) {
                address += firstAddress.getThoroughfare();
            }
            if (firstAddress.getSubThoroughfare() != null) {
                address += ", " + firstAddress.getSubThoroughfare();
            }
            if (firstAddress.getLocality() != null) {
                address += ", " + firstAddress.getLocality();
            }
            if (endPosition) {
                addressBTextView.setText(address);
            } else {
                addressATextView.setText(address);
            }
        }
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        this.kmHourMaxTextView = (TextView) findViewById(R.id.kmHourMaxTextView);
        this.kmHourAvgTextView = (TextView) findViewById(R.id.kmHourAvgTextView);
        this.stopsTextView = (TextView) findViewById(R.id.stopsTextView);
        this.accelTextView = (TextView) findViewById(R.id.accelTextView);
        this.dayMonthTextView = (TextView) findViewById(R.id.dayMonthTextView);
        this.dayInterValTextView = (TextView) findViewById(R.id.dayInterValTextView);
        this.distanceTextView = (TextView) findViewById(R.id.distanceTextView);
        this.addressATextView = (TextView) findViewById(R.id.addressATextView);
        this.addressBTextView = (TextView) findViewById(R.id.addressBTextView);
        this.currentTripTimeTv = (TextView) findViewById(R.id.currentTripTimeTv);
        this.currentTripSpeedTv = (TextView) findViewById(R.id.currentTripSpeedTv);
        this.tripPointsListView = (TwoWayView) findViewById(R.id.tripPointsListView);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        this.timeATv = (TextView) findViewById(R.id.timeATv);
        this.timeBTv = (TextView) findViewById(R.id.timeBTv);
        this.rateTv = (TextView) findViewById(R.id.rateTv);
        this.travelInfoDataLayout = (LinearLayout) findViewById(R.id.travelInfoDataLayout);
        // The intent must carry a TripModel parcelable under PARAM_1; it is read before the map
        // callback, which needs it in showStartPosition.
        this.currentTrip = (TripModel) getIntent().getExtras().getParcelable(Definitions.PARAM_1);

        tripPointsListView.setOnScrollListener(new TwoWayView.OnScrollListener() {
                                                   @Override
                                                   public void onScrollStateChanged(TwoWayView view, int scrollState) {

                                                   }

                                                   @Override
                                                   public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                       // Show the point in the middle of the visible items
                                                       int preloadIndex = firstVisibleItem + Math.round((float) visibleItemCount * 0.5f);
                                                       showCurrentTravel(preloadIndex);
                                                   }
                                               }
        );
        MapManager mapManager = new MapManager();
        // Map loading is asynchronous; showStartPosition and requestData both use the map, so they
        // run only inside this callback.
        mapManager.loadMapFromActivity(this, savedInstanceState, new DataClosure() {
            @Override
            public void runWithParameters(Object parameter) {
                super.runWithParameters(parameter);
                Map data = (Map) parameter;
                travelMapboxMap = data.get(Definitions.MAP_KEY);
                mapView = (MapView) data.get(Definitions.MAP_VIEW_KEY);
                showStartPosition();
                requestData();
            }
        });

        // Same setting pattern as in showAllRounds: the key must exist and be true, otherwise the
        // layout gets no click listener.
        boolean shoulLoadScoreDetailScreen = false;
        try {
            shoulLoadScoreDetailScreen = settings.has("shoulLoadScoreDetailScreen") && settings.getBoolean("shoulLoadScoreDetailScreen");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(shoulLoadScoreDetailScreen) {
            travelInfoDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTravelInfoScreen();
                }
            });
        }
    }

    /**
     * Opens the score detail screen and passes the current trip under PARAM_1, which is the key
     * that activity reads.
     */
    private void loadTravelInfoScreen() {
        Bundle params = new Bundle();
        params.putParcelable(Definitions.PARAM_1, this.currentTrip);
        this.loadNewActivity(TravelScoreDetailActivity.class, params);

    }

    /**
     * Writes the trip summary into the labels. The duration is shown as "2h 5m" when hours is
     * above zero and as "5m" otherwise.
     */
    private void showCurrentTrip() {
        UtilsManager utilsManager = new UtilsManager();
        timeATv.setText(this.currentTrip.getStartedString());
        timeBTv.setText(this.currentTrip.getEndedString());
        distanceTextView.setText(String.format("%.1f KM", this.currentTrip.getDistance()));
        if (this.currentTrip.getHours() > 0) {
            dayInterValTextView.setText(this.currentTrip.getHours() + "h " + this.currentTrip.getMinutes() + "m");
        } else {
            dayInterValTextView.setText(this.currentTrip.getMinutes() + "m");
        }
        Resources resources = getResources();
        dayMonthTextView.setText(this.currentTrip.getTripDayString() + " - " + String.format(resources.getString(R.string.AGO_FORMAT_STRING), utilsManager.formatElapsedTime(this.context, currentTrip.getEnded())));
        kmHourMaxTextView.setText(String.format("%.0f", this.currentTrip.getSpeedMax()));
        kmHourAvgTextView.setText(String.format("%.0f", this.currentTrip.getSpeedAvg()));
        accelTextView.setText(String.format("%.0f", this.currentTrip.getAcceleration()));
        stopsTextView.setText(String.format("%.0f", this.currentTrip.getBrakes()));
        // A trip without scores shows a rating of 0.
        float rate = 0.0f;
        if (this.currentTrip.getScores() != null) {
            rate = this.currentTrip.getScores().getJooyScore();
        }
        ratingBar.setFocusable(false);
        ratingBar.setRating(rate);
        // The rate label is optional in the layout; a rate of 7.5 is shown as "7.50/10".
        if(rateTv != null) {
            rateTv.setText(String.format("%.2f/10", rate));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map's default marker-click behaviour run.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Each lifecycle override below calls the superclass first and then forwards the same event to
     * the map view, once the map has loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
