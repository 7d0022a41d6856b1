// Stand-in for the Mapbox Android SDK: its MapView renders through native code (libmapbox-gl.so), which cannot load on the host.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps markers, polylines, camera and the click listener; tests read the markers and tap with {@link #click}. */
public final class MapboxMap {
    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnMapClickListener onMapClickListener;

    MapboxMap(MapView view) {
        this.view = view;
    }

    /** The map's size in dp. */
    public float getWidth() { return view.getWidth() / view.getResources().getDisplayMetrics().density; }
    public float getHeight() { return view.getHeight() / view.getResources().getDisplayMetrics().density; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) { polylines.add(options); }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) { cameraPosition = update.getCameraPosition(this); }
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    public List<Marker> getMarkers() { return markers; }

    /** A tap on the map at the given point, as a user's touch would deliver it. */
    public void click(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }
}
