// Stand-in for Play services common/auth (Google Sign-In): they need the Play services app, which the host lacks.
package com.google.android.gms.common.api;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** An auto-managed client is connected while its activity is started, as the real one is. */
public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final FragmentActivity managingActivity;

    GoogleApiClient(FragmentActivity managingActivity) {
        this.managingActivity = managingActivity;
    }

    public boolean isConnected() {
        return managingActivity != null && managingActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public static final class Builder {
        private FragmentActivity managingActivity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(managingActivity);
        }
    }
}
