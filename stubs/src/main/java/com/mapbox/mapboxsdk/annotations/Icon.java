// Stand-in for the Mapbox Android SDK: its MapView renders through native code (libmapbox-gl.so), which cannot load on the host.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
