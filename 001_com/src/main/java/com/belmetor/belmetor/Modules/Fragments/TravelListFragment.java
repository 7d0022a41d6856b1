/*
 * Shows a paged, pull-to-refresh list of trips and opens a trip's detail on tap. Becoming visible
 * redisplays a cached non-empty list or starts a request. Requests pass only when the base check
 * allows and the fragment is visible; they set isLoading, and every outcome stops the refresh
 * spinner and clears isLoading. obtainTypeUpdate maps request parameters to top, bottom or full
 * updates, and pageParameters builds the bottom-page request from bottomLimit.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.TravelDetailActivity;
import com.belmetor.belmetor.Modules.Adapters.TripsAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModelResponse;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TravelListFragment extends ListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_travel_list;

        // Set before super.onCreateView so the base setup sees pagination switched on.
        enablePagination = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void fragmentBecameVisible() {
        // Set before any request so the visibility test in shouldRequestData passes for requests
        // started here.
        fragmentVisible = true;

        super.fragmentBecameVisible();

        // A non-empty cached list is redisplayed without going to the network.
        if (currentDataList != null && currentDataList.size() > 0) {
            showData(currentDataList);
        } else {
            requestData();
        }
    }

    @Override
    protected boolean shouldRequestData() {
        boolean shouldRequestData = super.shouldRequestData();
        return (fragmentVisible && shouldRequestData);
    }

    @Override
    protected void inflateViews(View view) {
        super.inflateViews(view);

        collectionView = (ListView) view.findViewById(R.id.currentListView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected Definitions.typeUpdateListData obtainTypeUpdate(JSONObject data) {
        // Example: {LESS_THAN_KEY:"120"} gives addDataToTheBottom, null or {} gives updateAllData;
        // with both keys present GREATER_THAN_KEY wins.
        Definitions.typeUpdateListData typeUpdate = Definitions.typeUpdateListData.noUpdate;

        if (data != null) {
            if (data.isNull(GREATER_THAN_KEY) == false) {
                typeUpdate = Definitions.typeUpdateListData.insertDataAtTop;
            } else if (data.isNull(LESS_THAN_KEY) == false) {
                typeUpdate = Definitions.typeUpdateListData.addDataToTheBottom;
            } else {
                typeUpdate = Definitions.typeUpdateListData.updateAllData;
            }
        } else {
            typeUpdate = Definitions.typeUpdateListData.updateAllData;
        }

        return typeUpdate;
    }

    @Override
    protected void updateData(List<? extends BaseModel> newData) {
        if (isEnablePagination()) {
            // Limits are taken from the new rows before they replace the current list.
            updateLimits(newData);
        }

        currentDataList = newData;
        showData(currentDataList);
    }

    @Override
    protected JSONObject pageParameters() {
        JSONObject parameters = new JSONObject();

        try {
            // Sends bottomLimit as a string, e.g. 120 becomes "120", which obtainTypeUpdate maps
            // to addDataToTheBottom.
            parameters.put(LESS_THAN_KEY, "" + bottomLimit);
        } catch (Exception e) {}

        return parameters;
    }

    @Override
    protected void showData(List<? extends BaseModel> data) {
        super.showData(data);

        // Visibility follows the stored currentDataList, not the data argument; the no-data text
        // is shown exactly when the list is hidden.
        collectionView.setVisibility((currentDataList != null &&
                currentDataList.size() > 0)?View.VISIBLE:View.GONE);

        noDataTv.setVisibility((collectionView.getVisibility() != View.GONE)?View.GONE:View.VISIBLE);
    }

    // region Request Data

    @Override
    public void requestDataParameters(JSONObject parameters) {
        final JSONObject paramatersRequest = parameters;

        if (shouldRequestData()) {
            // Cleared once a request is accepted, and isLoading stays true until one of the three
            // closures ends it.
            forceUpdate = false;

            showLoading(getString(R.string.LOADING), null);
            isLoading = true;

            final DataClosure noConnectionClosure = new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    // Stops the spinner and clears the loading flag before handing over to the
                    // activity's no-connection closure.
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;

                    ((BaseActivity) getActivity()).onNoConnectionClosure().runWithParameters(params);
                }
            };

            // Request data to gateway
            currentDataManager.requestData(getActivity(), Definitions.typeData.travelsData,
                    false, null, paramatersRequest, new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    TripModelResponse response = (TripModelResponse) params;
                    swipeRefreshLayout.setRefreshing(false);
                    // A null response leaves the list as it is but still stops the spinner and
                    // hides loading.
                    if (response != null) {

                        if (isEnablePagination()) {
                            checkNextPage(paramatersRequest, response.getTrips());
                        } else {
                            showData(response.getTrips());
                        }
                    }

                    isLoading = false;

                    hideLoading();
                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    // On failure the current rows are redrawn and the ErrorModel is shown by the
                    // host activity.
                    currentAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    hideLoading();

                    isLoading = false;

                    ((BaseActivity) getActivity()).showError((ErrorModel) params, null);
                }
            }, noConnectionClosure);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // null parameters, which obtainTypeUpdate maps to updateAllData.
        requestDataParameters(null);
    }

    // endregion

    @Override
    protected void initializer() {
        super.initializer();
    }

    @Override
    protected void initAdapter() {
        // Starts with an empty trip list until the first response arrives.
        currentAdapter = new TripsAdapter(getActivity(), new ArrayList<TripModel>());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void loadTrip(TripModel trip) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Definitions.PARAM_1, trip);
        loadNewActivity(TravelDetailActivity.class, bundle);
    }

    // region ListView Delegates

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TripModel tripModel;

        Adapter adapter = parent.getAdapter();

        // Skip the header row when the list wraps the adapter
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
            // The header takes position 0, so a tap at position 3 reads trip index 2 of the
            // wrapped adapter.
            tripModel = (TripModel) ((TripsAdapter) adapter).getItem(position - 1);
        } else {
            tripModel = (TripModel) ((TripsAdapter) adapter).getItem(position);
        }

        loadTrip(tripModel);
    }

    // endregion
}
