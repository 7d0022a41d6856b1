/*
 * Implements MapInterface on the Google Maps SDK, and hands the map around as an untyped Object. A
 * caller first loads the map through loadMapFromFragment or loadMapFromActivity. Either one gives
 * a DataClosure a Map with the GoogleMap under Definitions.MAP_KEY, and the fragment path also
 * puts the MapView under MAP_VIEW_KEY. The caller then passes that map into each drawing method,
 * which casts it back through currentMap. Drawing either clears the map and redraws one position,
 * or lays out a whole trip as per-segment polylines and markers and fits the camera to it. The
 * lifecycle hooks are empty, so the map itself holds all state between calls.
 */
package com.belmetor.belmetor.Modules.Managers.MapManager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleMapManager implements MapInterface {

    @Override
    public void loadMapFromFragment(final Context context, View view, Bundle savedInstanceState, final DataClosure onSuccess) {
        // Initialization failure is only printed. Loading goes on and then depends on the Play
        // Services check below.
        try {
            MapsInitializer.initialize(context);
        }
        catch(Exception e){
            e.printStackTrace();

        }
        // context must be a BaseActivity or the cast throws. If Play Services are not usable, or
        // main_map is not in the view, onSuccess is never called.
        boolean isClassFunctional =((BaseActivity)context).checkPlayServices();
        if(isClassFunctional){
            final MapView mapView = (MapView) view.findViewById(R.id.main_map);
            if (mapView!=null){
                // The MapView gets onCreate with the saved state before getMapAsync. This class
                // forwards no other lifecycle call to it.
                mapView.onCreate(savedInstanceState);
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (googleMap != null){
                            // Result delivery waits for OnMapLoadedCallback rather than
                            // onMapReady, so onSuccess runs only once the map has finished its
                            // first rendering.
                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                                    // The MapView goes under MAP_VIEW_KEY and the GoogleMap under
                                    // MAP_KEY. The drawing methods below expect the MAP_KEY value.
                                    Map<String, Object> data = new HashMap<>();
                                    data.put(Definitions.MAP_VIEW_KEY, mapView);
                                    data.put(Definitions.MAP_KEY, googleMap);
                                    onSuccess.runWithParameters(data);
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    @Override
    public void loadMapFromActivity(Context context, Bundle savedInstanceState, final DataClosure onSuccess) {
        // context must be an Activity whose fragment manager holds a MapFragment with id mapView.
        // Only MAP_KEY is filled, with no map view, and the callback fires at onMapReady without
        // waiting for loading.
        MapFragment mapFragment = (MapFragment) ((Activity) context).getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Map<String, Object> data = new HashMap<>();
                data.put(Definitions.MAP_KEY, googleMap);
                onSuccess.runWithParameters(data);
            }
        });
    }

    /**
     * Casts the opaque map handle. Passing anything other than the GoogleMap from MAP_KEY throws
     * ClassCastException.
     */
    private GoogleMap currentMap(Object map){
        return ((GoogleMap) map);
    }

    @Override
    public void updateMap(Context context, Object map, VehicleLastUpdateModel lastUpdate) {
        // A lat or lng of exactly 0 is taken as no fix and leaves the map untouched. Otherwise
        // clear() removes every marker and polyline, then one position marker is drawn at fixed
        // zoom 15.
        if (lastUpdate != null){
            if (lastUpdate.getLat() != 0 && lastUpdate.getLng() != 0){
                GoogleMap googleMap = currentMap(map);
                googleMap.clear();
                LatLng coord = new LatLng(lastUpdate.getLat(), lastUpdate.getLng());
                googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_position)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 15));
            }
        }
    }

    @Override
    public void addMarker(Context context, Object map, Location onDrawLocation) {
    }

    @Override
    public boolean showLastPosition(Context context, Object map, float zoom, VehicleLastUpdateModel lastUpdate) {
        // Draws only when a current vehicle is set and the update has non-zero lat and lng. The
        // boolean tells the caller whether anything was drawn. The camera uses zoom 18 here, not
        // the zoom argument.
        if (DataManager.currentDataManager().getCurrentVehicle() != null){
            if (lastUpdate != null){
                if (lastUpdate.getLat() != 0 && lastUpdate.getLng() != 0){
                    GoogleMap googleMap = currentMap(map);
                    googleMap.clear();
                    LatLng coord = new LatLng(lastUpdate.getLat(), lastUpdate.getLng());
                    googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_triangle)));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 18));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateMap(Context context, Object map, SOSOrderModel sos, String typeVehicle) {
        GoogleMap googleMap = currentMap(map);
        // A missing own location falls back to (0, 0), so a marker is still drawn there and that
        // point joins the bounds.
        LatLng coordOwn = sos.getLoc() != null ? new LatLng(sos.getLoc().getLat(), sos.getLoc().getLng()) : new LatLng(0, 0);
        googleMap.clear();
        // The vehicle icon is looked up by resource name: typeVehicle plus "_mini", so "bus" would
        // look up a drawable named "bus_mini".
        int resIdOwn = UtilsManager.getIdFromResourceByName(context, typeVehicle+"_mini");

        //Marcador de posición
        ArrayList<Marker> markers = new ArrayList<>();
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(coordOwn).title("").snippet("")
                .icon(BitmapDescriptorFactory.fromResource(resIdOwn)));
        markers.add(marker);

        //Marcador de origen
        LatLng coordDestination = new LatLng(sos.getSourceLoc().getLat(), sos.getSourceLoc().getLng());
        marker = googleMap.addMarker(new MarkerOptions()
                .position(coordDestination).title("").snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.sos_marker)));
        markers.add(marker);

        // Both marker positions feed the bounds, so the camera frames the own position and the SOS
        // origin together with 50-pixel padding.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker m : markers) {
            builder.include(m.getPosition());
        }

        // newLatLngBounds without a size throws IllegalStateException if the map has not been laid
        // out yet. The exception is printed; the markers stay drawn and the camera does not move.
        try{
          googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    public void showPositionInMap(Context context, Object map, Location location, int resIdMarker, float zoom, boolean clean) {
        GoogleMap googleMap = currentMap(map);
        // With clean false, successive calls stack their markers. resIdMarker 0 means the camera
        // moves with no new marker.
        if (clean){
            googleMap.clear();
        }
        LatLng coord = new LatLng(location.getLatitude(), location.getLongitude());
        if (resIdMarker != 0){
            googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(BitmapDescriptorFactory.fromResource(resIdMarker)));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, zoom));
    }

    /**
     * As the Location overload: old markers are removed only when clean is true.
     */
    @Override
    public void showPositionInMap(Context context, Object map, TravelModel travel, int resIdMarker, float zoom, boolean clean) {
        GoogleMap googleMap = currentMap(map);
        if (clean){
            googleMap.clear();
        }
        LatLng coord = new LatLng(travel.getLat(), travel.getLng());
        if (resIdMarker != 0){
            googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(BitmapDescriptorFactory.fromResource(resIdMarker)));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, zoom));
    }

    @Override
    public void showCurrentTravel(Context context, Object map, TravelModel travel, Object marker) {
        // Only moves an existing marker, normally the position marker handed out by showAllRounds.
        // A null marker does nothing, and map is not read.
        LatLng coord = new LatLng(travel.getLat(), travel.getLng());
        if (marker != null){
            ((Marker)marker).setPosition(coord);
        }
    }

    @Override
    public boolean showAllRounds(Context context, Object map, Object marker, TripModel trip, DataClosure marker_position) {
        // One point is enough. A single-point trip gets markers but no polyline, and still returns
        // true.
        if (trip.getTravel() != null && trip.getTravel().size() > 0){
            GoogleMap googleMap = currentMap(map);

            BitmapDescriptor icoStart = BitmapDescriptorFactory.fromResource(R.drawable.tripdetail_marker_a);
            BitmapDescriptor icoEnd = BitmapDescriptorFactory.fromResource(R.drawable.tripdetail_marker_b);
            BitmapDescriptor icoDanger = BitmapDescriptorFactory.fromResource(R.drawable.tripdetail_minidot_danger);
            BitmapDescriptor icoWarning = BitmapDescriptorFactory.fromResource(R.drawable.tripdetail_minidot_warning);
            BitmapDescriptor icoPosition = BitmapDescriptorFactory.fromResource(R.drawable.tripdetail_marker_pos);

            Marker position = (Marker)marker;
            UtilsManager utilsManager = new UtilsManager();
            // Line width scales with screen width by integer division, e.g. 1080 px / 300 = 3.
            int widthLine = UtilsManager.currentWidthScreen(context)/300;
            int countPoints = trip.getTravel().size();

            // Low-end devices skip polylines entirely and put a marker on every point instead, as
            // set out below.
            boolean isLowDevice = !DeviceManager.isHighEnd(context);
            PolylineOptions polyline = null;
            if (!isLowDevice){
                polyline = new PolylineOptions();
                polyline.width(widthLine);
            }
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            BitmapDescriptor last_icon = icoPosition;
            for (int i=0; i< countPoints; i++){
                boolean hasIcon = false;
                TravelModel travelModel = trip.getTravel().get(i);

                LatLng coord = new LatLng(travelModel.getLat(), travelModel.getLng());
                bounds.include(coord);

                // Each consecutive pair becomes its own two-point polyline, coloured from the
                // earlier point's travel data. A fresh PolylineOptions is made after each add so
                // segments don't pile up points or share a colour.
                if (!isLowDevice && i<countPoints -1){
                    TravelModel travelNext = trip.getTravel().get(i+1);
                    LatLng coordNext = new LatLng(travelNext.getLat(), travelNext.getLng());
                    polyline.add(
                            new com.google.android.gms.maps.model.LatLng(coord.latitude, coord.longitude),
                            new com.google.android.gms.maps.model.LatLng(coordNext.latitude, coordNext.longitude)
                    );
                    int colorLine = utilsManager.colorPolylineFromTravel(context, travelModel);
                    polyline.color(colorLine);
                    googleMap.addPolyline(polyline);
                    polyline = new PolylineOptions();
                    polyline.width(widthLine);
                }

                // Point 0 adds the position marker, which later goes to marker_position, and a
                // titled start marker. Because hasIcon is set, the block below adds a further
                // start marker at the same spot. The last point takes the end icon.
                if (i == 0){
                    position =  googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(icoPosition));
                    marker = googleMap.addMarker(new MarkerOptions().position(coord).title("Inicio").snippet("").icon(icoStart));
                    last_icon = icoStart;
                    hasIcon = true;
                }
                else if (i == countPoints -1){
                    last_icon = icoEnd;
                    hasIcon = true;
                }

                // Accel events get the warning dot and brake events the danger dot. Example with
                // types start, accel, other, end: a high-end device shows A, warning, nothing, B;
                // a low-end device shows A, warning, warning, B.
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
                            // Low-end devices mark the point again with the last icon used
                            hasIcon = true;
                        }
                    }
                }

                if (hasIcon){
                    // Reassigning marker changes only the local parameter. The caller gets none of
                    // these markers except the position marker, through marker_position.
                    marker = googleMap.addMarker(new MarkerOptions().position(coord).title("").snippet("").icon(last_icon));
                }
            }
            // Fits every point with 50-pixel padding. If the map is not laid out yet, the
            // IllegalStateException is printed so the callback below still runs.
            try{
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            }
            catch (IllegalStateException e){
                e.printStackTrace();
            }
            // The callback gets the point-0 position marker, which showCurrentTravel can later
            // move along the trip.
            marker_position.runWithParameters(position);
            return true;
        }
        return false;
    }

    @Override
    public void addOnMapClickListener(Context context, Object map, final DataClosure onAction) {
        GoogleMap googleMap = currentMap(map);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped coordinates are wrapped in a Location with an empty provider name.
                // setOnMapClickListener replaces any listener set before.
                Location location = new Location("");
                location.setLongitude(latLng.longitude);
                location.setLatitude(latLng.latitude);
                onAction.runWithParameters(location);
            }
        });
    }

    /**
     * These lifecycle hooks do nothing. The MapView only ever gets onCreate, in
     * loadMapFromFragment.
     */
    @Override
    public void onResume(Object map) {

    }

    @Override
    public void onStart(Object map) {

    }

    @Override
    public void onStop(Object map) {

    }

    @Override
    public void onDestroy(Object map) {

    }


    @Override
    public void onPause(Object map) {

    }

    @Override
    public void onLowMemory(Object map) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, Object map) {

    }
}
