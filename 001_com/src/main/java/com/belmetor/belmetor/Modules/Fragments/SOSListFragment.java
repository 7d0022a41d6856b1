/*
 * Shows the SOS assistance screen: a list of services read from the "sosServices" asset, a call
 * button for the provider's SOS phone, and an info button. Each time the fragment becomes visible
 * it reads two flags from shared preferences and asks for the phone-call permission. Whatever the
 * answer, it then opens the info screen if the terms were not read, or loads the SOS profile. The
 * profile comes from the data manager's cache or from the gateway, and it decides whether the list
 * is active, whether to jump to tracking an assistance already under way, or whether to warn that
 * SOS contact data is missing. initializer uses the views set in inflateViews, so those must exist
 * first.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belmetor.belmetor.Modules.Activities.AddedContactActivity;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.SOSInfoActivity;
import com.belmetor.belmetor.Modules.Activities.SOSSelectActivity;
import com.belmetor.belmetor.Modules.Activities.SOSTrackActivity;
import com.belmetor.belmetor.Modules.Adapters.SOSInfoAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSInfoModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.SOSProvidersManager.SOSProvidersManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class SOSListFragment extends ListFragment {
    ListView infoSOSListView;
    Button callButton;
    Button infoButton;

    boolean listActive = true;
    boolean userReaded = false;
    boolean userReadySOS = false;
    boolean callEnabled = false;

    /**
     * Provider entry loaded in initializer; the call button dials its "sosPhone" value and its
     * label shows "sosFormattedPhone".
     */
    JSONObject providerData;
    /**
     * Entries from the "sosServices" asset; each needs "title", "subTitle" and "nameImage"
     * resource names and may carry "tapToCall".
     */
    JSONArray  sosService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before delegating so the base onCreateView works with this fragment's layout.
        resourceId = R.layout.fragment_sos_list;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ((InitActivity) getActivity()).goToInitScreen();
    }

    @SuppressLint("NewApi")
    @Override
    protected void inflateViews(View view) {
        super.inflateViews(view);

        infoSOSListView = (ListView) view.findViewById(R.id.currentListView);
        // The fragment is its own item listener, so row taps reach onItemClick below.
        infoSOSListView.setOnItemClickListener(this);

        callButton = (Button) view.findViewById(R.id.callButton);
        infoButton = (Button) view.findViewById(R.id.infoButton);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String providerPhone = "";
                // If "sosPhone" is absent the exception is printed and the call goes ahead with
                // the empty string.
                try {
                    providerPhone = providerData.getString("sosPhone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UtilsManager utils = new UtilsManager();
                utils.call(getActivity(), providerPhone);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true tells the info screen it was opened by a tap, as opposed to false from the
                // first-visit flow in fragmentBecameVisible.
                loadInfoScreen(true);
            }
        });

        // Starts hidden and is shown only when the CALL_PHONE permission is granted in
        // fragmentBecameVisible.
        callButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showData(List<? extends BaseModel> currentDataList) {
        super.showData(currentDataList);

        this.currentDataList = currentDataList;

        // The adapter is handed the same list the fragment keeps, then redrawn.
        currentAdapter.setCurrentData(this.currentDataList);
        currentAdapter.notifyDataSetChanged();
    }

    @Override
    public void fragmentBecameVisible() {
        super.fragmentBecameVisible();

        // When the fragment is detached nothing is read, asked or requested.
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences(Definitions.SOS_KEY, Context.MODE_PRIVATE);
            userReaded = prefs.getBoolean(Definitions.SOS_TOC_READED, false);
            userReadySOS = prefs.getBoolean(Definitions.SOS_READY, false);

            // Shared by all three permission outcomes so the flow continues either way: info
            // screen when the terms flag is false, otherwise requestData.
            final DataClosure postPermissionsClosure = new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    if (!userReaded) {
                        loadInfoScreen(false);
                    } else {
                        requestData();
                    }
                }
            };

            askCompactPermission(Manifest.permission.CALL_PHONE, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    // Only a grant sets callEnabled; denied and forever-denied both just hide the
                    // call button.
                    callEnabled = true;
                    showCallButton();
                    postPermissionsClosure.runWithParameters(null);
                }

                @Override
                public void permissionDenied() {
                    hideCallButton();
                    postPermissionsClosure.runWithParameters(null);
                }

                @Override
                public void permissionForeverDenied() {
                    hideCallButton();
                    postPermissionsClosure.runWithParameters(null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.print("onResume");

        // With autoLoad the visibility flow reruns on every resume, and initializer then skips its
        // own call so it does not run twice at start.
        if (autoLoad) {
            fragmentBecameVisible();
        }
    }

    private void loadInfoScreen(boolean tapToLoad) {
        Bundle bundle = new Bundle();
        // PARAM_1 carries whether the info screen was opened by a user tap.
        bundle.putBoolean(Definitions.PARAM_1, tapToLoad);
        loadNewActivity(SOSInfoActivity.class, bundle);
    }

    // region Request data

    // Build request parameters
    private JSONObject parametersRequest() {
        // Stays empty when there is no current vehicle; otherwise gets the vehicle uuid under the
        // key from R.string.vehicleKey and the provider type under TYPE_KEY. A failing put is
        // swallowed, so the object can come back partly filled.
        JSONObject parameters = new JSONObject();

        if (currentDataManager.getCurrentVehicle() != null) {
            VehicleModel vehicle = currentDataManager.getCurrentVehicle();

            try {
                parameters.put(getString(R.string.vehicleKey), vehicle.getUuid());
                parameters.put(Definitions.TYPE_KEY, SOSProvidersManager.obtainSOSProviderType());
            } catch (Exception e) {}
        }

        return parameters;
    }

    @Override
    public void requestData() {
        // Discard cached sos profile data that already has patent and phone
        if (currentDataManager.getCurrentSosProfileData() != null &&
                currentDataManager.getCurrentSosProfileData().getPatent() != null &&
                currentDataManager.getCurrentSosProfileData().getPhone() != null) {

            // So only a cached profile missing patent or phone is shown straight away; a complete
            // one always leads to a fresh gateway request.
            currentDataManager.setCurrentSosProfileData(null);
        }

        // Show current data or request to gateway
        if (currentDataManager.getCurrentSosProfileData() != null) {
            showData(currentDataManager.getCurrentSosProfileData());
        } else {
            // Both the success and the failure closure hide this loading view; the no-connection
            // case is handed to the activity's closure.
            showLoading(null, null);

            JSONObject parameters = parametersRequest();

            currentDataManager.requestData(getActivity(), Definitions.typeData.sosProfileData,
                    true, null, parameters, new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    // The success closure expects an SOSProfileModel; the cast then sends it to
                    // the profile overload of showData.
                    SOSProfileModel sosProfileData = (SOSProfileModel) params;
                    showData(sosProfileData);

                    hideLoading();
                }
            },
            new DataClosure() {
                @Override
                public void runWithParameters(Object params) {
                    super.runWithParameters(params);

                    hideLoading();
                }
            },
            ((BaseActivity) getActivity()).onNoConnectionClosure());
        }
    }

    /**
     * Calls with an SOSProfileModel argument resolve to this overload instead of the list one
     * above.
     */
    protected void showData(SOSProfileModel data) {
        SOSProfileModel sosProfileData = data;

        // If sos is not active, show message and deactivate the list
        String errorMessage;
        // A non-null message means assistance is not active: the alert is shown, the cache is
        // cleared so the next visit refetches, and the adapter greys the list.
        if ((errorMessage = sosProfileData.nonActiveMessage()) != null) {
            ((BaseActivity) getActivity()).showAlert("Asistencia no disponible", errorMessage, null, null);

            // Clear cached sos profile data due to non active policies
            currentDataManager.setCurrentSosProfileData(null);

            deactivateAssistance();
        } else {
            activateAssistance();

            // If is there any assistance activated
            if (sosProfileData.getPolicy() != null && sosProfileData.getActiveAssistanceUuid() != null &&
                    sosProfileData.getActiveAssistanceUuid().equalsIgnoreCase("")== false) {

                Bundle bundle = new Bundle();
                bundle.putString(Definitions.PARAM_1, sosProfileData.getActiveAssistanceUuid());
                loadNewActivityClearTopForResult(SOSTrackActivity.class, bundle);
            } else if (currentDataManager.validSosData() == false) {
                notValidSOSData();
            }
        }
    }

    /**
     * One alert closure opens AddedContactActivity with empty extras; the other does nothing
     * beyond the base call, so that choice only dismisses the alert.
     */
    private void notValidSOSData () {
        ((BaseActivity) getActivity()).showAlert(getString(R.string.ALERT),
                getString(R.string.NO_SOS_DATA), new DataClosure() {
                    @Override
                    public void runWithParameters(Object params) {
                        super.runWithParameters(params);

                        Bundle extras = new Bundle();
                        loadNewActivity(AddedContactActivity.class, extras);
                    }
                }, new DataClosure() {
                    @Override
                    public void runWithParameters(Object params) {
                        super.runWithParameters(params);
                    }
                });
    }

    private void activateAssistance () {
        // activateAssistance and deactivateAssistance flip only the adapter's flag and redraw; the
        // fragment's listActive field stays as it is.
        currentAdapter.setListActive(true);
        currentAdapter.notifyDataSetChanged();
    }

    private void deactivateAssistance () {
        currentAdapter.setListActive(false);
        currentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initializer() {
        // initAdapter iterates sosService, so both values are loaded before the base initializer
        // runs; currentAdapter is used right after super.initializer, so that call is expected to
        // have built it.
        providerData = SOSProvidersManager.obtainDataForProvider(getActivity());

        sosService = UtilsManager.readJSONArrayFromAssets(getActivity(), "sosServices");

        super.initializer();

        currentAdapter.setListActive(true);

        // Define adapter for list view
        infoSOSListView.setAdapter(currentAdapter);

        String formattedPhone = "";
        try {
            formattedPhone = providerData.getString("sosFormattedPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Label is the call text, a line break, then the formatted phone, or nothing after the
        // break if the key is missing.
        callButton.setText(getString(R.string.CALL_TO_ASSISTENCE) +
                "\n" + formattedPhone);

        // Runs the visibility flow now when the fragment is already visible at initialization,
        // unless onResume runs it (autoLoad).
        if (fragmentVisible && !autoLoad) {
            fragmentBecameVisible();
        }
    }

    /**
     * Empty so resuming does not trigger the base request; onResume drives reloading through
     * fragmentBecameVisible when autoLoad is set.
     */
    @Override
    protected void requestDataOnResume() {}

    @Override
    protected void initAdapter() {
        List<SOSInfoModel> infoModels = new ArrayList<>();

        try {
            // A parse error ends the loop: rows built before it are kept, later ones are dropped,
            // and the adapter is still created.
            for (int i = 0; i < sosService.length(); i++) {
                JSONObject singleService = sosService.getJSONObject(i);

                String titleStringService = UtilsManager.getStringResourceByName(getActivity(), singleService.getString("title"));
                String subtitleService    = UtilsManager.getStringResourceByName(getActivity(), singleService.getString("subTitle"));
                Drawable imageService     = UtilsManager.getDrawableResourceByName(getActivity(), singleService.getString("nameImage"));

                SOSInfoModel sosModel = new SOSInfoModel(titleStringService, subtitleService, imageService);

                // isNull is true both for a missing key and for a JSON null, so tapToCall is set
                // only when a real value is present.
                if (!singleService.isNull("tapToCall")) {
                    sosModel.setTapToCall(singleService.getString("tapToCall"));
                }

                infoModels.add(sosModel);
            }

        } catch (JSONException ex) {}

        currentAdapter = new SOSInfoAdapter(getActivity(), infoModels);
    }

    // endregion

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void loadSOSScreen(SOSInfoModel data, int indexCell) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Definitions.PARAM_1, data);
        // PARAM_2 is the 1-based row, e.g. the third row (position 2) is sent as 3.
        bundle.putInt(Definitions.PARAM_2, indexCell);
        loadNewActivity(SOSSelectActivity.class, bundle);
    };

    // region ListView Delegates

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Order matters: a row with tapToCall dials at once even if SOS data is invalid; only
        // other rows check validity before opening the select screen.
        if (listActive) {
            // Assumes the list's adapter is the SOSInfoAdapter itself, with no header wrapper.
            SOSInfoModel sosModel = (SOSInfoModel) ((SOSInfoAdapter) parent.getAdapter()).getItem(position);

            if (sosModel.getTapToCall() != null) {
                UtilsManager utils = new UtilsManager();
                utils.call(getActivity(), sosModel.getTapToCall());
            } else if (currentDataManager.validSosData() == false) {
                notValidSOSData();
            } else {
                loadSOSScreen(sosModel, position + 1);
            }
        }
    }

    // endregion

    private void hideCallButton() {
        callButton.setVisibility(View.INVISIBLE);
    }

    private void showCallButton() {
        callButton.setVisibility(View.VISIBLE);
    }
}
