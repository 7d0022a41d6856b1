// Stand-in for Google Maps (play-services-maps): its renderer needs the Play services app, which the host lacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to a point and zoom, or to fit bounds (worked out, Web Mercator, on the map's size in dp). */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition resolve(float width, float height) {
        if (bounds == null) {
            return position;
        }
        if (width - 2 * padding <= 0 || height - 2 * padding <= 0) {
            throw new IllegalStateException("the map has no size yet to fit the bounds in");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoomX = Math.log((width - 2 * padding) / 256.0 * 360 / lngSpan) / Math.log(2);
        double zoomY = Math.log((height - 2 * padding) / 256.0 * 2 * Math.PI / ySpan) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.min(21, Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
