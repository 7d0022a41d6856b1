// Stand-in for the Mapbox Android SDK: its MapView renders through native code (libmapbox-gl.so), which cannot load on the host.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** Its map keeps the state; the camera survives a saved instance state, as in the real view. */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapbox_zoom")) {
            map.cameraPosition = new CameraPosition(new LatLng(savedInstanceState.getDouble("mapbox_lat"),
                    savedInstanceState.getDouble("mapbox_lng")), savedInstanceState.getDouble("mapbox_zoom"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("mapbox_lat", map.cameraPosition.target.getLatitude());
        outState.putDouble("mapbox_lng", map.cameraPosition.target.getLongitude());
        outState.putDouble("mapbox_zoom", map.cameraPosition.zoom);
    }

    /** Hands over the map on the next pass of the main loop, as the real view does once ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // No renderer to start, stop or free.
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onLowMemory() {}
    public void onDestroy() {}
}
