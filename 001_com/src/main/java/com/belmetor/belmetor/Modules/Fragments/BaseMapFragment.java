/*
 * Map screen base: after the normal view setup it asks for fine-location permission. Once
 * permission is granted and Play Services are available, a MapManager loads the map into the root
 * view. The map is delivered through a callback, which stores the map view and map object, sets
 * mapReady and calls the postInitMapAction hook. Each lifecycle callback is then forwarded, with
 * the stored map view, to a new MapManager.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapsInitializer;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;

import java.util.Map;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public abstract class BaseMapFragment extends BaseFragment {

    /**
     * Becomes true only after the map callback has delivered a non-null result. It stays false if
     * permission is denied.
     */
    protected boolean mapReady = false;
    /**
     * Held as Object and cast to View when shown. It is null until the map callback has run.
     */
    protected Object mapView;
    protected Object mainMap;

    public BaseMapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The root view must already be inflated, because MapManager loads the map into it.
        loadMap(rootView, savedInstanceState);

        return rootView;
    }

    protected void loadMap(final View rootView, final Bundle savedInstanceState) {

        askCompactPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionResult() {

            @Override
            public void permissionGranted() {

                try {
                    // A failed initialization is only printed; the Play Services check and the map
                    // load still go ahead.
                    MapsInitializer.initialize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (((BaseActivity)getActivity()).checkPlayServices()) {

                    new MapManager().loadMapFromFragment(
                            getActivity(),
                            rootView,
                            savedInstanceState, new DataClosure(){

                                @Override
                                public void runWithParameters(Object parameters) {
                                    super.runWithParameters(parameters);

                                    // A null result leaves mapReady false and skips
                                    // postInitMapAction.
                                    if(parameters != null) {
                                        mapReady = true;
                                        // The result must be a map holding the map view under
                                        // MAP_VIEW_KEY and the map under MAP_KEY.
                                        Map<String, Object> parametersDic = ((Map<String, Object>)parameters);
                                        mapView = parametersDic.get(Definitions.MAP_VIEW_KEY);
                                        mainMap = parametersDic.get(Definitions.MAP_KEY);

                                        ((View)mapView).setVisibility(View.VISIBLE);

                                        // Called only after both fields are set, so overrides can
                                        // use mainMap here.
                                        postInitMapAction();
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
            }
        });
    }

    protected void postInitMapAction() {}

    @Override
    public void onResume() {

        super.onResume();
        // mapView is still null if the map has not loaded yet, so these forwarding calls may
        // receive null.
        new MapManager().onResume(mapView);
    }

    @Override
    public void onPause() {
        super.onPause();

        new MapManager().onPause(mapView);
    }

    @Override
    public void onStart() {
        super.onStart();

        new MapManager().onStart(mapView);
    }

    @Override
    public void onStop() {
        super.onStop();

        new MapManager().onStop(mapView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        new MapManager().onDestroy(mapView);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        new MapManager().onLowMemory(mapView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        new MapManager().onSaveInstanceState(outState, mapView);
    }
}
