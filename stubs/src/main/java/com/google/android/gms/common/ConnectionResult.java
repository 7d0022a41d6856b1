// Stand-in for Play services common/auth (Google Sign-In): they need the Play services app, which the host lacks.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
