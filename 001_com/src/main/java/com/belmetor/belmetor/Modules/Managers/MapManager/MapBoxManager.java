/*
 * Implements MapInterface on the Mapbox SDK with the same call pattern as the Google Maps version.
 * A caller loads the map, receives the MapView and the MapboxMap through a DataClosure, and then
 * passes the MapboxMap as an untyped Object to the drawing methods. Icons come from IconFactory,
 * and markers and polylines go straight onto the map, with clear() wiping them before
 * single-position redraws. The lifecycle hooks cast their argument to MapView instead. The host
 * must therefore forward its lifecycle events with the MAP_VIEW_KEY value, because a Mapbox
 * MapView depends on those calls.
 */
package com.belmetor.belmetor.Modules.Managers.MapManager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSOrderModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.DeviceManager.DeviceManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapBoxManager implements MapInterface {


    @Override
    public void loadMapFromFragment(Context context, View view, Bundle savedInstanceState, final DataClosure onSuccess) {
        // Looks for a MapView with id mapView inside the given view. Unlike the Google version,
        // onSuccess also runs with null when the view is missing or the map is null, so the
        // callback must handle a null argument.
        final MapView mapView = (MapView) view.findViewById(R.id.mapView);
        if (mapView!=null){
            // onCreate with the saved state must come before getMapAsync. Later lifecycle calls
            // arrive through onStart, onResume and the other hooks below.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    if (mapboxMap != null){
                        Map<String, Object> data = new HashMap<>();
                        data.put(Definitions.MAP_VIEW_KEY, mapView);
                        data.put(Definitions.MAP_KEY, mapboxMap);
                        onSuccess.runWithParameters(data);
                    }
                    else{
                        onSuccess.runWithParameters(null);
                    }

                }
            });
        }
        else{
            onSuccess.runWithParameters(null);
        }
    }

    @Override
    public void loadMapFromActivity(Context context, Bundle savedInstanceState, final DataClosure onSuccess) {
        // context must be an Activity that holds a MapView with id mapView; there is no null
        // check. onSuccess runs only for a non-null map.
        final MapView mapView = (MapView) ((Activity)context).findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                if (mapboxMap != null){
                    Map<String, Object> data = new HashMap<>();
                    data.put(Definitions.MAP_VIEW_KEY, mapView);
                    data.put(Definitions.MAP_KEY, mapboxMap);
                    onSuccess.runWithParameters(data);
                }
            }
        });
    }

    /**
     * Casts the MAP_KEY handle. A MapView, which is what the lifecycle hooks take, would throw
     * ClassCastException here.
     */
    private MapboxMap currentMap(Object map){
        return ((MapboxMap) map);
    }

    @Override
    public void updateMap(Context context, Object map, VehicleLastUpdateModel lastUpdate) {
        if (lastUpdate != null){
            // Zero lat or lng counts as no fix and draws nothing. Otherwise the whole map is
            // cleared, then one position marker is drawn at fixed zoom 15.
            if (lastUpdate.getLat() != 0 && lastUpdate.getLng() != 0){
                MapboxMap mapboxMap = currentMap(map);
                mapboxMap.clear();
                LatLng coord = new LatLng(lastUpdate.getLat(), lastUpdate.getLng());
                mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(IconFactory.getInstance(context).fromResource(R.drawable.marker_position)));
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 15));
            }
        }
    }

    @Override
    public void addMarker(Context context, Object map, Location onDrawLocation) {
    }

    @Override
    public boolean showLastPosition(Context context, Object map, float zoom, VehicleLastUpdateModel lastUpdate) {
        // Returns true only when a current vehicle exists and the update has non-zero coordinates.
        // Here the caller's zoom is applied.
        if (DataManager.currentDataManager().getCurrentVehicle() != null){
            if (lastUpdate != null){
                if (lastUpdate.getLat() != 0 && lastUpdate.getLng() != 0){
                    MapboxMap mapboxMap = currentMap(map);
                    mapboxMap.clear();
                    LatLng coord = new LatLng(lastUpdate.getLat(), lastUpdate.getLng());
                    mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(IconFactory.getInstance(context).fromResource(R.drawable.map_marker_triangle)));
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, zoom));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateMap(Context context, Object map, SOSOrderModel sos, String typeVehicle) {
        MapboxMap mapboxMap = currentMap(map);
        // A missing own location falls back to (0, 0), which is still drawn and counted in the
        // bounds.
        LatLng coordOwn = sos.getLoc() != null ? new LatLng(sos.getLoc().getLat(), sos.getLoc().getLng()) : new LatLng(0, 0);
        mapboxMap.clear();
        int resIdOwn = UtilsManager.getIdFromResourceByName(context, typeVehicle+"_mini");

        //Marcador de posición
        ArrayList<Marker> markers = new ArrayList<>();
        Marker marker = mapboxMap.addMarker(new MarkerOptions()
                .position(coordOwn).title("").snippet("")
                .icon(IconFactory.getInstance(context).fromResource(resIdOwn)));
        markers.add(marker);

        //Marcador de origen
        LatLng coordDestination = new LatLng(sos.getSourceLoc().getLat(), sos.getSourceLoc().getLng());
        marker = mapboxMap.addMarker(new MarkerOptions()
                .position(coordDestination).title("").snippet("")
                .icon(IconFactory.getInstance(context).fromResource(R.drawable.sos_marker)));
        markers.add(marker);

        // Both markers feed the bounds, so the camera frames the own position and the SOS origin
        // with 50-pixel padding. An IllegalStateException from the camera move is printed and the
        // markers stay.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker m : markers) {
            builder.include(m.getPosition());
        }

        try{
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    public void showPositionInMap(Context context, Object map, Location location, int resIdMarker, float zoom, boolean clean) {
        MapboxMap mapboxMap = currentMap(map);
        // With clean false, earlier markers stay. resIdMarker 0 moves the camera without adding a
        // marker.
        if (clean){
            mapboxMap.clear();
        }
        LatLng coord = new LatLng(location.getLatitude(), location.getLongitude());
        if (resIdMarker != 0){
            mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(IconFactory.getInstance(context).fromResource(resIdMarker)));
        }
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, zoom));
    }

    @Override
    public void showPositionInMap(Context context, Object map, TravelModel travel, int resIdMarker, float zoom, boolean clean) {
        MapboxMap mapboxMap = currentMap(map);
        LatLng coord = new LatLng(travel.getLat(), travel.getLng());
        if (resIdMarker != 0){
            mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(IconFactory.getInstance(context).fromResource(resIdMarker)));
        }
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, zoom));
    }


    @Override
    public boolean showAllRounds(Context context, Object map, Object marker, TripModel trip, DataClosure marker_position) {

        // Needs at least two points. A one-point trip returns false and draws nothing.
        if (trip.getTravel() != null && trip.getTravel().size() > 1){
            MapboxMap mapboxMap = currentMap(map);

            IconFactory factory = IconFactory.getInstance(context);
            Icon icoStart = factory.fromResource(R.drawable.tripdetail_marker_a);
            Icon icoEnd = factory.fromResource(R.drawable.tripdetail_marker_b);
            Icon icoDanger = factory.fromResource(R.drawable.tripdetail_minidot_danger);
            Icon icoWarning = factory.fromResource(R.drawable.tripdetail_minidot_warning);
            Icon icoPosition = factory.fromResource(R.drawable.tripdetail_marker_pos);

            Marker position = (Marker)marker;
            UtilsManager utilsManager = new UtilsManager();
            // Width is worked out twice. On a 1080 px screen the first polyline uses 1080/75 = 14,
            // and on high-end devices every later segment uses 1080/250 = 4. On low-end devices
            // widthLine stays 14 and sizes the bitmap markers instead.
            int widthLine = UtilsManager.currentWidthScreen(context)/75;
            int countPoints = trip.getTravel().size();
            boolean isLowDevice = !DeviceManager.isHighEnd(context);
            PolylineOptions polyline = null;
            if (!isLowDevice){
                polyline = new PolylineOptions();
                polyline.width(widthLine);
                widthLine = UtilsManager.currentWidthScreen(context)/250;
            }
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            Icon last_icon = icoPosition;
            for (int i=0; i< countPoints; i++){
                boolean hasIcon = false;
                TravelModel travelModel = trip.getTravel().get(i);

                LatLng coord = new LatLng(travelModel.getLat(), travelModel.getLng());
                bounds.include(coord);

                // Each pair of consecutive points is drawn as a separate polyline coloured from
                // the earlier point. The options object is remade after every add so colour and
                // points don't carry over.
                if (!isLowDevice && i<countPoints -1){
                    TravelModel travelNext = trip.getTravel().get(i+1);
                    LatLng coordNext = new LatLng(travelNext.getLat(), travelNext.getLng());
                    polyline.add(new LatLng(coord.getLatitude(), coord.getLongitude()), new LatLng(coordNext.getLatitude(), coordNext.getLongitude()));
                    int colorLine = utilsManager.colorPolylineFromTravel(context, travelModel);
                    polyline.color(colorLine);
                    mapboxMap.addPolyline(polyline);
                    polyline = new PolylineOptions();
                    polyline.width(widthLine);
                }

                // Point 0 gets the position marker, later returned through marker_position, and
                // the titled start marker. The block below then adds another start marker at the
                // same spot. The last point takes the end icon.
                if (i == 0){
                    position =  mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(icoPosition));
                    marker = mapboxMap.addMarker(new MarkerOptions().position(coord).title("Inicio").snippet("").icon(icoStart));
                    last_icon = icoStart;
                    hasIcon = true;
                }
                else if (i == countPoints -1){
                    last_icon = icoEnd;
                    hasIcon = true;
                }

                // Accel events use the warning dot and brake events the danger dot. Other middle
                // points get a marker only on low-end devices: a widthLine-square bitmap built per
                // point from the travel data. On high-end devices the polyline alone shows those
                // points.
                if (!hasIcon){
                    if (travelModel.getCurrentType() == Definitions.typeEvent.accelEvent.getValue()){
                        last_icon = icoWarning;
                        hasIcon=true;
                    }
                    else if(travelModel.getCurrentType() == Definitions.typeEvent.brakeEvent.getValue() ){
                        last_icon = icoDanger;
                        hasIcon=true;
                    }
                    else{
                        if (isLowDevice){
                            UtilsManager manager = new UtilsManager();
                            hasIcon = true;
                            last_icon = IconFactory.getInstance(context).fromBitmap(manager.bitmapMarkerFromTravel(context, travelModel, widthLine, widthLine));
                        }
                    }
                }

                // Reassigning marker changes only the local parameter. Callers receive just the
                // position marker, through marker_position.
                if (hasIcon){
                    marker = mapboxMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(last_icon));
                }
            }
            // The camera fits every point with 50-pixel padding. An IllegalStateException is
            // printed so the callback still runs.
            try{
                mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            }
            catch (IllegalStateException e){
                e.printStackTrace();
            }
            marker_position.runWithParameters(position);
            return true;
        }
        return false;
    }

    @Override
    public void addOnMapClickListener(Context context, Object map, final DataClosure onAction) {
        MapboxMap mapboxMap = currentMap(map);
        mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng latLng) {
                // The tapped point becomes a Location with an empty provider name and is passed to
                // onAction.
                Location location = new Location("");
                location.setLongitude(latLng.getLongitude());
                location.setLatitude(latLng.getLatitude());
                onAction.runWithParameters(location);
            }

        });
    }


    @Override
    public void showCurrentTravel(Context context, Object map, TravelModel travel, Object marker) {
        // Moves the given marker, normally the position marker from showAllRounds, to the travel
        // point. A null marker does nothing, and map is not used.
        LatLng coord = new LatLng(travel.getLat(), travel.getLng());
        if (marker != null){
            Marker currentMarker = (Marker)marker;
            currentMarker.setPosition(coord);
        }
    }

    /**
     * Each hook casts its argument to MapView, so it must get the MAP_VIEW_KEY value, not the
     * MapboxMap. Call each hook from the host's matching lifecycle callback.
     */
    @Override
    public void onResume(Object map) {
        ((MapView)map).onResume();
    }

    @Override
    public void onStart(Object map) {
        ((MapView)map).onStart();
    }

    @Override
    public void onStop(Object map) {
        ((MapView)map).onStop();
    }

    @Override
    public void onDestroy(Object map) {
        ((MapView)map).onDestroy();
    }

    @Override
    public void onPause(Object map) {
        ((MapView)map).onPause();
    }

    @Override
    public void onLowMemory(Object map) {
        ((MapView)map).onLowMemory();
    }

    /**
     * Lets the MapView write its state into the host's outgoing bundle. The load methods later
     * hand that bundle back to onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, Object map) {
        ((MapView)map).onSaveInstanceState(savedInstanceState);
    }
}
