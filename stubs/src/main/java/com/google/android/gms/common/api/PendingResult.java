// Stand-in for Play services common/auth (Google Sign-In): they need the Play services app, which the host lacks.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result already at hand, handed to the callback on the main thread as the real one is. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
