/*
 * Shows the current vehicle's position on the base class's map and keeps it moving with live
 * updates. When the map becomes ready it draws the stored last location, if there is one. From
 * onResume on it listens to the shared real-time subject and redraws on each item, until onDestroy
 * ends the subscription. Drawing is skipped while mapReady is false.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;
import com.belmetor.belmetor.Modules.Managers.RealTimeDataManager.RealTimeDataManager;
import com.belmetor.belmetor.R;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class WhereIsMyCarFragment extends BaseMapFragment {

    Subscription subscription;
    /**
     * Taken from the real-time manager's singleton when the fragment is constructed, so every
     * instance listens to that same subject.
     */
    PublishSubject subject = RealTimeDataManager.realTimeManager().getSubject();

    @Override
    protected void postInitMapAction() {
        if(null != currentDataManager.getCurrentVehicle() && null != currentDataManager.getCurrentVehicle().getLastLocation()) {
            updateMap(currentDataManager.getCurrentVehicle().getLastLocation());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start listening for device updates
        if(subscription == null) {
            // The null check keeps a single subscription across pause and resume cycles. It stays
            // alive while the fragment is paused and is released only in onDestroy.
            subscription = subject.subscribe(new Action1() {
                @Override
                public void call(Object object) {
                    // Each published item is cast without a check, so this subject must carry only
                    // VehicleLastUpdateModel objects.
                    VehicleLastUpdateModel currentLastUpdate = (VehicleLastUpdateModel)object;
                    updateMap(currentLastUpdate);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(null != subscription) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_where_is_my_car;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void updateMap(VehicleLastUpdateModel currentUpdate) {
        // An update that arrives before the map is ready is dropped, not queued for later.
        if (mapReady) {
            MapManager map = new MapManager();
            map.updateMap(getActivity(), mainMap, currentUpdate);
        }
    }

}
