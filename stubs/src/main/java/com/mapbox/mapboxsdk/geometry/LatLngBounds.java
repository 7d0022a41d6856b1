// Stand-in for the Mapbox Android SDK: its MapView renders through native code (libmapbox-gl.so), which cannot load on the host.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double latNorth, lonEast, latSouth, lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() { return latNorth; }
    public double getLatSouth() { return latSouth; }
    public double getLonEast() { return lonEast; }
    public double getLonWest() { return lonWest; }

    public LatLng getCenter() {
        return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2);
    }

    public static final class Builder {
        private double north = -90, east = -180, south = 90, west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            // This stub builds bounds from a single included point and throws
            // IllegalStateException only when none was included, unlike Mapbox, which throws
            // InvalidLatLngBoundsException for fewer than two.
            if (south > north) {
                throw new IllegalStateException("no point was included");
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
