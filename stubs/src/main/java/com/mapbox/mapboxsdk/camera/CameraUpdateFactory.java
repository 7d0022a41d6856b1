// Stand-in for the Mapbox Android SDK: its MapView renders through native code (libmapbox-gl.so), which cannot load on the host.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom);
    }

    /** Fits the bounds in the map's size (dp) less the padding, Web Mercator with 512 dp tiles as Mapbox GL has. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return map -> {
            double width = Math.max(1, map.getWidth() - 2 * padding), height = Math.max(1, map.getHeight() - 2 * padding);
            double ySpan = mercatorY(bounds.getLatNorth()) - mercatorY(bounds.getLatSouth());
            double zoomX = Math.log(width / 512 * 360 / (bounds.getLonEast() - bounds.getLonWest())) / Math.log(2);
            double zoomY = Math.log(height / 512 * 2 * Math.PI / ySpan) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), Math.max(0, Math.min(20, Math.min(zoomX, zoomY))));
        };
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
