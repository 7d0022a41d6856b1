/*
 * Declares the operations a map backend must offer so callers can load a map, place positions,
 * vehicles, SOS orders and trips on it, and pass on the host screen's lifecycle events. The map
 * and markers are typed as plain Object, so each implementation casts them to its own map and
 * marker types. MapManager picks the implementation and forwards every call to it.
 */
package com.belmetor.belmetor.Modules.Managers.MapManager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSOrderModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;

public interface MapInterface  {

    void loadMapFromFragment(Context context, View view, Bundle savedInstanceState, DataClosure okClosure);
    void loadMapFromActivity(Context context, Bundle savedInstanceState, DataClosure okClosure);
    void showPositionInMap(Context context, Object map, TravelModel travel, int drawableId, float intitialZoom, boolean clean);
    void showPositionInMap(Context context, Object map, Location position, int drawableId, float initialZoom, boolean clean);
    void updateMap(Context context, Object map, VehicleLastUpdateModel vehicleLastData);
    void updateMap(Context context, Object map, SOSOrderModel sosOrder, String typeVehicle);
    boolean showLastPosition(Context context, Object map, float initialZoom, VehicleLastUpdateModel vehicleLastData);
    boolean showAllRounds(Context context, Object map, Object marker, TripModel trip, DataClosure okAction);
    void addOnMapClickListener(Context context, Object map, DataClosure okAction);
    void addMarker(Context context, Object map, Location location);
    void showCurrentTravel(Context context, Object map, TravelModel travel, Object marker);

    /**
     * Each lifecycle method receives the same map object the caller passes to the drawing methods;
     * MapManager skips these calls while that map is null.
     */
    void onResume(Object map);
    void onStart(Object map);
    void onStop(Object map);
    void onDestroy(Object map);
    void onPause(Object map);
    void onLowMemory(Object map);
    void onSaveInstanceState(Bundle bundle, Object map);

}
