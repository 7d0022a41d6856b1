/*
 * Gives CollectionFragment a ListCustomAdapter built over currentDataList; subclasses may replace
 * it.
 */
package com.belmetor.belmetor.Modules.Fragments;

import com.belmetor.belmetor.Modules.Adapters.ListCustomAdapter;

public class ListFragment extends CollectionFragment {


    @Override
    protected void initAdapter() {
        currentAdapter = new ListCustomAdapter(this.getActivity(),currentDataList);
    }
}
