/*
 * Shows the travel detail screen by setting resourceId to fragment_travel_detail and letting
 * BaseFragment's onCreateView build the view.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmetor.belmetor.R;

public class TravelDetailFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_travel_detail;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
