/*
 * Shows engine diagnostics for the current vehicle: the header shows the vehicle's brand and model
 * and the last update time, and a list shows the trouble-code groups. Data comes from DataManager
 * as a CarDiagnosticModel, is stored in carData and is rendered by showData. When the fragment
 * resumes or becomes visible, requestData fetches diagnostics only if no list is held yet and a
 * vehicle is known. Tapping a group opens its detail activity with that DTCModel as a parcelable.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.CarSectionDetailActivity;
import com.belmetor.belmetor.Modules.Adapters.CarDetailAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.CarDiagnosticModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarDetailFragment extends ListFragment {
    ImageView brandImageView;
    TextView brandModelTextView;
    ListView listView;
    TextView statusTv;
    TextView daysAgoTv;
    TextView dateTv;

    /**
     * Last diagnostics received. Null means nothing is loaded yet, and showData then does nothing.
     */
    CarDiagnosticModel carData;
    VehicleModel currentVehicle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before super.onCreateView so the base class inflates this layout.
        resourceId = R.layout.fragment_car_detail;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void inflateViews(View rootView) {
        super.inflateViews(rootView);

        brandImageView = (ImageView)rootView.findViewById(R.id.brandImageView);
        brandModelTextView = (TextView)rootView.findViewById(R.id.brandModelTextView);
        listView = (ListView)rootView.findViewById(R.id.listView);
        statusTv = (TextView)rootView.findViewById(R.id.statusTv);
        daysAgoTv = (TextView)rootView.findViewById(R.id.daysAgoTv);
        dateTv = (TextView)rootView.findViewById(R.id.dateTv);
        // listView exists only once the layout is inflated, so this view binding must come before
        // initializer sets its adapter.
        listView.setOnItemClickListener(this);
    }

    protected void initAdapter() {

        currentAdapter = new CarDetailAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public void fragmentBecameVisible() {
        super.fragmentBecameVisible();

        try {

            // The current vehicle is re-read each time the fragment becomes visible, so a vehicle
            // change is picked up: another vehicle's diagnostics are dropped and its own requested.
            // A NullPointerException here is only logged.
            currentDataManager = DataManager.currentDataManager();
            VehicleModel vehicle = currentDataManager.getCurrentVehicle();
            if (vehicle != null && currentVehicle != null && !vehicle.getUuid().equals(currentVehicle.getUuid())) {
                carData = null;
                currentDataList = null;
            }
            currentVehicle = vehicle;
            showData();
            requestData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after BaseFragment has set currentDataManager. It falls back to the first vehicle in
     * the main data, so a request can be made before the fragment becomes visible.
     */
    protected void initializer() {
        super.initializer();

        if (currentDataManager.getMainData() != null
                && currentDataManager.getMainData().getVehicles().size() > 0)
            currentVehicle = currentDataManager.getMainData().getVehicles().get(0);

        listView.setAdapter(currentAdapter);
    }

    private void filterData() {


    }


    protected void showData() {

        if (isAdded() && carData != null){
            // The list shown is the diagnostics' trouble-code groups, so every element must be a
            // DTCModel for the cast in the status loop.
            currentDataList = carData.getDtcTypes();
            showLastUpdated(carData.getUpdated());
            filterData();

                currentAdapter.setCurrentData(currentDataList);
                currentAdapter.notifyDataSetChanged();

                VehicleModel vm = currentDataManager.getCurrentVehicle();
                if (vm != null) {

                    UtilsManager um = new UtilsManager();
                    brandModelTextView.setText(um.formatStringFromVehicle(vm));

                    //Get image
                    if (getActivity() != null && vm.getDisplay() != null && vm.getDisplay().getBrandImg() != null && vm.getDisplay().getBrandImg().length() > 0) {

                        Picasso.with(getActivity()).load(vm.getDisplay().getBrandImg()).into(brandImageView);
                    }
                }

                //set status
                boolean hasNoIssues = true;
                // Any group with at least one code marks the engine as having issues. For example,
                // three groups with 0, 2 and 0 codes stop at the second group with hasNoIssues
                // false.
                for (DTCModel dtcModel : (List<DTCModel>)(List<?>)currentDataList) {

                    if (dtcModel.getDtcs() != null && dtcModel.getDtcs().size() > 0) {

                        hasNoIssues = false;
                        break;
                    }
                }

                statusTv.setText((hasNoIssues) ? getString(R.string.NO_ISSUES_ENGINE) : getString(R.string.ISSUES_ENGINE));
                statusTv.setTextAppearance(getActivity(), (hasNoIssues) ? R.style.noIssuesEngineTitleLabel : R.style.issuesEngineTitleLabel);
        }
    }

    /**
     * lastUpdated is in epoch milliseconds. A value of 0 is treated as never updated.
     */
    private void showLastUpdated(long lastUpdated) {

        UtilsManager utilsManager = new UtilsManager();
        Date date = new Date(lastUpdated);
        if (getActivity() != null) {

            if (lastUpdated == 0) {
                daysAgoTv.setText(getString(R.string.NO_DATA_YET));
                dateTv.setText("");
            }
            else {

                // For example, a nonzero timestamp fills the elapsed time into AGO_FORMAT_STRING,
                // and the date text uses the data manager's time-zone offset.
                daysAgoTv.setText(getString(R.string.AGO_FORMAT_STRING, utilsManager.formatElapsedTime(getActivity(), lastUpdated)));
                dateTv.setText(utilsManager.formatLastUpdatedDate(lastUpdated, currentDataManager.tzOffset()));
            }
        }
    }

    /**
     * Unlike the base rule, forceUpdate is ignored here: a fetch happens only when no list is held
     * and a vehicle is known.
     */
    @Override
    protected boolean shouldRequestData() {

        return ((currentDataList == null || currentDataList.size() <= 0) && currentVehicle != null);
    }

    @Override
    public void requestData() {
        super.requestData();

        if (shouldRequestData()) {

            ArrayList<String> vartrackIds = new ArrayList<>();
            // Diagnostics are requested for one vehicle, identified by its uuid.
            vartrackIds.add(currentVehicle.getUuid());

            forceUpdate = false;
            showLoading(getString(R.string.LOADING), null);
            currentDataManager.requestData(getActivity(), Definitions.typeData.dtcsData, false, vartrackIds, null, new DataClosure(){
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);

                    // The success result is expected to be a CarDiagnosticModel. The loading
                    // overlay is hidden before the list is redrawn.
                    carData = (CarDiagnosticModel)parameters;
                    hideLoading();
                    showData();
                }
            }, new DataClosure(){
                @Override
                public void runWithParameters(Object parameters) {
                    super.runWithParameters(parameters);

                    // On error the previously shown list is kept. A fragment detached by then shows
                    // no error.
                    currentAdapter.notifyDataSetChanged();
                    if (getActivity() != null) {
                        ((BaseActivity)getActivity()).showError((ErrorModel)parameters, null);
                    }
                    hideLoading();
                }
            }, ((BaseActivity)getActivity()).onNoConnectionClosure());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        // position indexes currentDataList, which showData also sets as the adapter's data, so
        // list rows and data stay aligned.
        DTCModel selectedDtcTypes = (DTCModel)currentDataList.get(position);
        Bundle params = new Bundle();
        params.putParcelable(Definitions.PARAM_1, selectedDtcTypes);
        loadNewActivity(CarSectionDetailActivity.class, params);
    }

}
