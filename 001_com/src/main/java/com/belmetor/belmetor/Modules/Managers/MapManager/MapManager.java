/*
 * Routes every map call to the backend chosen by the configuration, so screens work with one class
 * whatever map library is selected. Each call asks currentManager for a backend, which reads the
 * configured map type at that moment and builds a fresh GoogleMapManager or MapBoxManager. No
 * backend instance is kept between calls, so any state must live in the map object the caller
 * passes in. Lifecycle methods forward only when the caller holds a non-null map, while the
 * drawing and loading methods forward unconditionally.
 */
package com.belmetor.belmetor.Modules.Managers.MapManager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSOrderModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;

public class MapManager  {


    /**
     * A new backend is built on each call, so a change of configured map type takes effect on the
     * very next call. Returns null for any map type other than googleMap and mapBox, and every
     * public method here calls straight into the result.
     */
    MapInterface currentManager() {
        MapInterface result = null;

        switch (ConfigurationManager.currentConfiguration().currentTypeMap()) {
            case googleMap: {
                result = new GoogleMapManager();
                break;
            }
            case mapBox: {
                result = new MapBoxManager();
                break;
            }
            default:
                break;
        }

        return result;
    }

    public void loadMapFromFragment(Context context, View view, Bundle savedInstanceState, DataClosure okClosure) {
        currentManager().loadMapFromFragment(context, view, savedInstanceState, okClosure);
    }

    public void loadMapFromActivity(Context context, Bundle savedInstanceState, DataClosure okClosure) {
        currentManager().loadMapFromActivity(context, savedInstanceState,  okClosure);
    }

    /**
     * The two overloads differ only in where the position comes from, a TravelModel or a raw
     * Location. Java picks one by the static type of the third argument, so passing a literal null
     * there needs a cast.
     */
    public void showPositionInMap(Context context, Object map, TravelModel travel, int drawableId, float initialZoom, boolean clean) {
        currentManager().showPositionInMap(context, map, travel, drawableId, initialZoom, clean);
    }

    public void showPositionInMap(Context context, Object map, Location location, int drawableId, float initialZoom, boolean clean) {
        currentManager().showPositionInMap(context, map, location, drawableId, initialZoom, clean);
    }

    public void updateMap(Context context, Object map, VehicleLastUpdateModel vehicleLastData) {
        currentManager().updateMap(context, map, vehicleLastData);
    }

    public void updateMap(Context context, Object map, SOSOrderModel sosOrder, String typeVehicle) {
        currentManager().updateMap(context, map, sosOrder, typeVehicle);
    }

    /**
     * The boolean comes straight from the backend; this class adds no meaning to it.
     */
    public boolean showLastPosition(Context context, Object map, float initialZoom, VehicleLastUpdateModel vehicleLastData) {
        return currentManager().showLastPosition(context, map, initialZoom, vehicleLastData);
    }

    public boolean showAllRounds(Context context, Object map, Object marker, TripModel trip, DataClosure okAction) {
        return currentManager().showAllRounds(context, map, marker, trip, okAction);
    }

    public void addOnMapClickListener(Context context, Object map, DataClosure okAction) {
        currentManager().addOnMapClickListener(context, map, okAction);
    }

    public void addMarker(Context context, Object map, Location location) {
        currentManager().addMarker(context, map, location);
    }

    public void showCurrentTravel(Context context, Object map, TravelModel travel, Object marker) {
        currentManager().showCurrentTravel(context, map, travel, marker);
    }

    /**
     * A null map means none has been loaded yet, so the event is dropped instead of reaching the
     * backend; the same guard is repeated in every lifecycle method below.
     */
    public void onResume(Object map) {
        if (map != null) {
            currentManager().onResume(map);
        }
    }

    public void onStart(Object map) {
        if (map != null) {
            currentManager().onStart(map);
        }
    }

    public void onStop(Object map) {
        if (map != null) {
            currentManager().onStop(map);
        }
    }

    public void onDestroy(Object map) {
        if (map != null) {
            currentManager().onDestroy(map);
        }
    }

    public void onPause(Object map) {
        if (map != null) {
            currentManager().onPause(map);
        }
    }

    public void onLowMemory(Object map) {
        if (map != null) {
            currentManager().onLowMemory(map);
        }
    }

    /**
     * The bundle is passed through unchecked; only the map is tested for null.
     */
    public void onSaveInstanceState(Bundle bundle, Object map) {
        if (map != null) {
            currentManager().onSaveInstanceState(bundle, map);
        }
    }

    //---------------------------------------------------------
    public void showTravelData() {

    }

    public void showSOSData() {

    }

    public void showWhereIsMyCarData() {

    }

    //---------------------------------------------------------
}
