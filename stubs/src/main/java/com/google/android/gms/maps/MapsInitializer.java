// Stand-in for Google Maps (play-services-maps): its renderer needs the Play services app, which the host lacks.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    /** Nothing to load: the stand-in's factories are plain Java. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
