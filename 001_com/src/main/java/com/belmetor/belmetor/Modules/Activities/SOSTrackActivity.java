/*
 * Shows the live state of one SOS assistance request and keeps it current by polling. requestData
 * fetches tracking data for the request id passed in the launch intent, and its success callback
 * hands the SOSModel to showData. showData picks the displayed order, looks up a display block in
 * the provider JSON by order type and status, and passes it to showCurrentStep, which switches
 * sub-views on or off from that block's flags. showData also schedules the next requestData on
 * pollHandler until the SOS is closed, and stopUpdating ends that loop. A separate one-second
 * timer counts down the eta field that showData refreshes.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Layouts.ProgressLayout;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSOrderModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSProfileModel;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;
import com.belmetor.belmetor.Modules.Managers.SOSProvidersManager.SOSProvidersManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across callbacks: sosData caches the last model so the selector can redraw without
 * fetching, currentServiceIndex picks the order, eta feeds the countdown, and stopUpdating gates
 * every redraw.
 */
public class SOSTrackActivity extends BaseActivity {

    LinearLayout trackInfoLayout;
    LinearLayout confirmedLayout;
    LinearLayout finishedLayout;
    RelativeLayout statusInfoLayout;
    LinearLayout orderLayout;
    RelativeLayout progressLayoutContainer;
    LinearLayout trackMapDetailLayout;
    LinearLayout statusErrorLayout;

    TextView trackLayoutTitleTextView;
    TextView phoneNumberTextView;
    TextView finishedLayoutTitleTextView;
    TextView finishedLayoutSubTitleTextView;
    TextView leftTimeTextView;
    TextView orderIdTv;
    TextView orderTv;

    TextView trackStatusConfirmedTitleTextView;
    TextView trackStatusTitleTextView;
    TextView errorTitleTv;
    TextView errorSubTitleTv;

    Button callButton;
    ImageView statusImageLayout;
    ImageView statusImageViewSmall;
    ImageView statusFinishedImageView;
    Button finishedCallButton;
    Button errorCallButton;

    RadioButton firstButton;
    RadioButton secondButton;

    SegmentedGroup typeServiceSelector;
    String idSos;
    JSONArray sosService;
    JSONObject providerData;
    SOSModel sosData;
    /**
     * Milliseconds left until the expected arrival; showData recomputes it from the order and
     * showEta lowers it each tick. With the initial 1000, the first tick shows 1000 ms, drops it
     * to 0, and the next tick shows the less-than-a-minute text.
     */
    long eta = 1000;
    /**
     * Timer period in ms and also the amount subtracted from eta per tick, so the countdown moves
     * in step with wall time.
     */
    static long updateEtaTime = 1000;
    /**
     * Delay between polls: 20000 ms, so one tracking request every 20 seconds while the SOS is
     * open.
     */
    static long updateTime = 20000;
    /**
     * Once true, showData returns at once, so no redraw happens and no further poll is scheduled.
     */
    boolean stopUpdating;

    int state = 0;
    /**
     * Index into the order list, 0 or 1 only, set by the segmented selector and reset to 0 by
     * showData when the list is shorter.
     */
    int currentServiceIndex = 0;
    ProgressLayout progressLayout;
    /**
     * Map object handed back by the map loader under MAP_KEY; it stays null until that callback
     * runs.
     */
    Object trackMap;
    Timer etaTimer;
    TimerTask etaTimerTask;
    /**
     * Holds the one pending poll, so a redraw replaces it instead of starting another chain.
     */
    Handler pollHandler = new Handler();

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so these inherited fields already hold these values
        // during the base class's setup.
        activityId = R.layout.activity_sostrack;
        navigationActivity = true;

        super.onCreate(savedInstanceState);

        // Only this first fetch is started here; every later fetch comes from the delayed runnable
        // that showData posts.
        requestData();
        showCallButton();
    }

    @Override
    public void onBackPressed() {
        // stopUpdating is set before finishing so a response that arrives later cannot redraw or
        // schedule another poll; the caller receives RESULT_OK with an empty intent.
        stopUpdating = true;
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit path as onBackPressed; returning true consumes the key so the default back
        // handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            stopUpdating = true;
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds views, loads the provider configuration, reads the SOS id, wires the buttons and
     * selector, starts the map load and starts the eta timer. getExtras must be non-null here, or
     * bundle.getString throws.
     */
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);

        progressLayoutContainer = (RelativeLayout) findViewById(R.id.progressLayoutContainer);
        trackInfoLayout = (LinearLayout) findViewById(R.id.trackInfoLayout);
        confirmedLayout = (LinearLayout) findViewById(R.id.confirmedLayout);
        finishedLayout = (LinearLayout) findViewById(R.id.finishedLayout);
        statusInfoLayout = (RelativeLayout) findViewById(R.id.statusInfoLayout);
        trackMapDetailLayout = (LinearLayout) findViewById(R.id.trackMapDetailLayout);
        statusErrorLayout = (LinearLayout) findViewById(R.id.statusErrorLayout);


        trackLayoutTitleTextView = (TextView) findViewById(R.id.trackLayoutTitleTextView);
        phoneNumberTextView = (TextView) findViewById(R.id.phoneNumberTextView);
        finishedLayoutTitleTextView = (TextView) findViewById(R.id.finishedLayoutTitleTextView);
        finishedLayoutSubTitleTextView = (TextView) findViewById(R.id.finishedLayoutSubTitleTextView);
        leftTimeTextView = (TextView) findViewById(R.id.leftTimeTextView);

        trackStatusConfirmedTitleTextView = (TextView) findViewById(R.id.trackStatusConfirmedTitleTextView);
        trackStatusTitleTextView = (TextView) findViewById(R.id.trackStatusTitleTextView);

        errorTitleTv = (TextView) findViewById(R.id.errorTitleTv);
        errorSubTitleTv = (TextView) findViewById(R.id.errorSubTitleTv);


        statusImageLayout = (ImageView) findViewById(R.id.statusImageLayout);
        finishedCallButton = (Button) findViewById(R.id.finishedCallButton);
        errorCallButton = (Button) findViewById(R.id.errorCallButton);
        callButton = (Button) findViewById(R.id.callButton);
        firstButton = (RadioButton) findViewById(R.id.firstButton);
        secondButton = (RadioButton) findViewById(R.id.secondButton);
        statusFinishedImageView = (ImageView) findViewById(R.id.statusFinishedImageView);
        statusImageViewSmall = (ImageView) findViewById(R.id.statusImageViewSmall);

        typeServiceSelector = (SegmentedGroup) findViewById(R.id.typeServiceSelector);


        orderIdTv = (TextView) findViewById(R.id.orderIdTv);
        orderTv = (TextView) findViewById(R.id.orderTv);
        orderLayout = (LinearLayout) findViewById(R.id.orderLayout);

        // Provider JSON keyed by order type id, then by status, with a default entry; showData
        // reads display blocks from it and the call buttons read phone numbers from it.
        providerData = SOSProvidersManager.obtainDataForProvider(this);
        sosService = UtilsManager.readJSONArrayFromAssets(this, "sosServices");

        Bundle bundle = this.getIntent().getExtras();
        // The id travels as PARAM_1; it is the second request parameter and is forwarded to the
        // rate screen.
        idSos = bundle.getString(Definitions.PARAM_1);

        progressLayout = new ProgressLayout(this);
        progressLayoutContainer.addView(progressLayout);

        // The main, error and finished call buttons all dial through assistanceCallAction.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assistanceCallAction();
            }
        });

        errorCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assistanceCallAction();
            }
        });

        finishedCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assistanceCallAction();
            }
        });

        // Both call buttons start hidden; showCallButton and hideCallButton toggle them later.
        callButton.setVisibility(View.INVISIBLE);
        finishedCallButton.setVisibility(View.INVISIBLE);

        typeServiceSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // firstButton maps to order 0 and any other id maps to 1. The redraw uses cached
                // sosData; before the first response that is null, and showData then only sets the
                // phone label.
                currentServiceIndex = (checkedId == R.id.firstButton) ? 0 : 1;
                showData(sosData);
            }
        });

        // The label uses sosFormattedPhone while dialing uses sosPhone. If the key is missing,
        // phone stays empty and the label is just the text plus a newline.
        String phone = "";
        try {
            phone = providerData.getString("sosFormattedPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callButton.setText(getString(R.string.CALL_TO_ASSISTENCE) + "\n" + phone);
        finishedCallButton.setText(getString(R.string.CALL_TO_ASSISTENCE) + "\n" + phone);


        // The map loads asynchronously; updateMap may receive a null trackMap if tracking data
        // arrives before this callback.
        MapManager mapManager = new MapManager();
        mapManager.loadMapFromActivity(this, savedInstanceState, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                Map mapData = (Map) data;
                trackMap = mapData.get(Definitions.MAP_KEY);
            }
        });
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(false); // disable the button
            mActionBar.setDisplayHomeAsUpEnabled(false); // remove the left caret
        }


        // TimerTask runs on a background thread, so showEta is posted to the UI thread because it
        // writes a TextView. It starts after no delay, repeats every updateEtaTime, and is
        // cancelled in onDestroy.
        etaTimer = new Timer();
        etaTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showEta();
                    }
                });
            }
        };

        etaTimer.scheduleAtFixedRate(etaTimerTask, 0, updateEtaTime);


    }

    /**
     * Dials the provider's sosPhone; if the key is missing, an empty string is passed to the call
     * helper.
     */
    private void assistanceCallAction() {
        String phone = "";
        try {
            phone = providerData.getString("sosPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UtilsManager utilsManager = new UtilsManager();
        utilsManager.call(context, phone);
    }

    private void loadRateScreen() {
        // Stops redraws first, then opens SOSRateActivity with the same SOS id, using a clear-top
        // launch.
        stopUpdating = true;
        Bundle bundle = new Bundle();
        bundle.putString(Definitions.PARAM_1, idSos);
        loadNewActivityClearTop(SOSRateActivity.class, bundle);

    }

    @Override
    protected void requestData() {

        // Parameter order is provider string first, then SOS id.
        ArrayList<String> params = new ArrayList<String>();
        params.add(ConfigurationManager.currentConfiguration().sosProviderString());
        params.add(idSos);

        // The success callback draws the model and hides the loader. The failure callback only
        // hides the loader, so a failed request schedules no next poll and polling stops there.
        currentDataManager.requestData(this, Definitions.typeData.sosTrackingData, false, params, null, new DataClosure() {
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                SOSModel sosModel = (SOSModel) data;
                showData(sosModel);
                hideLoading();
            }
        }, new DataClosure() {
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                hideLoading();
            }
        }, null);


    }

    /**
     * Each tick shows the remaining eta and then lowers it by one period. At zero or below, the
     * less-than-a-minute text is shown instead.
     */
    protected void showEta() {
        // Worked example: with eta at 125000 the tick shows 125000 ms formatted and leaves 124000;
        // after 125 ticks eta reaches 0 and the less-than-a-minute text appears. An expected date
        // already past gives a negative eta, which shows that text at once.
        if (eta > 0) {
            UtilsManager utilsManager = new UtilsManager();
            leftTimeTextView.setText(utilsManager.formatElapsedTimeToSOS(context, eta));
            eta = eta - updateEtaTime;
        } else {
            leftTimeTextView.setText(getString(R.string.LESS_THAN_MINUTE));
        }
    }

    protected void showData(SOSModel sosData) {

        // This guard is what ends the poll loop after leaving, because only showData posts the
        // next request.
        if (stopUpdating) {
            return;
        }

        this.sosData = sosData;

        phoneNumberTextView.setVisibility(View.VISIBLE);

        // The phone label comes from the stored SOS profile, formatted with the configured country
        // code, and is blank when there is none. showCurrentStep may hide the label again through
        // showPhoneNumberLabel.
        SOSProfileModel sosProfileModel = currentDataManager.getCurrentSosProfileData();
        if (sosProfileModel != null) {
            phoneNumberTextView.setText(UtilsManager.formatPhoneNumber(sosProfileModel.getPhone(), ConfigurationManager.currentConfiguration().countryCode(), true));
        } else {
            phoneNumberTextView.setText("");
        }

        // A null model changes nothing else and schedules no poll.
        if (sosData != null) {
            int buttonsId[] = {R.id.firstButton, R.id.secondButton};

            if (sosData.getOrders() != null && sosData.getOrders().size() > 0) {
                int ordersCount = sosData.getOrders().size();
                // Example: the selector is on the second order but the new data has one order, so
                // the index falls back to 0 and buttonsId stays in bounds.
                if (currentServiceIndex >= ordersCount) {
                    currentServiceIndex = 0;
                }
                // If this changes the checked button, the group listener calls showData again with
                // the same index. That nested check matches the current selection and does not
                // fire again.
                typeServiceSelector.check(buttonsId[currentServiceIndex]);
                SOSOrderModel sosOrderModel = sosData.getOrders().get(currentServiceIndex);
                // The selector appears only with two or more orders and is labelled from the first
                // two order types; a third order can never be shown.
                if (ordersCount >= 2) {
                    typeServiceSelector.setVisibility(View.VISIBLE);
                    firstButton.setText(sosData.getOrders().get(0).getOrderType().getName());
                    secondButton.setText(sosData.getOrders().get(1).getOrderType().getName());
                } else {
                    typeServiceSelector.setVisibility(View.GONE);
                }
                // Remaining time in ms, for example an expected date ten minutes ahead gives
                // 600000.
                eta = sosOrderModel.getExpectedDate() - (new Date()).getTime();

                // The display block is providerData[orderTypeId][status], falling back to the
                // default entry's block for that status. If the fallback lookup throws,
                // serviceData stays null and showCurrentStep leaves the screen unchanged.
                String idService = sosOrderModel.getOrderType().getIdSosOrderType();
                JSONObject serviceData = null;
                try {
                    if (providerData.has(idService)) {
                        JSONObject serviceStatusData = providerData.getJSONObject(idService);
                        if (serviceStatusData.has(sosOrderModel.getStatus())) {
                            serviceData = serviceStatusData.getJSONObject(sosOrderModel.getStatus());
                        }
                    }
                    if (serviceData == null) {
                        serviceData = providerData.getJSONObject(Definitions.DEFAULT_ID_ORDER_KEY).getJSONObject(sosOrderModel.getStatus());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showCurrentStep(serviceData, sosOrderModel, sosData);
            } else {
                // With no orders, the SOS-level status is looked up under the default entry, and
                // no order model is passed.
                typeServiceSelector.setVisibility(View.GONE);
                JSONObject serviceData = null;
                try {
                    serviceData = providerData.getJSONObject(Definitions.DEFAULT_ID_ORDER_KEY).getJSONObject(sosData.getStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showCurrentStep(serviceData, null, sosData);
            }

            // Every call that gets here schedules the next request, including redraws triggered by
            // the service selector; the pending one is dropped first, so only one chain polls.
            if (sosData.getStatusType() != Definitions.typeSOSStatus.closedSOSStatus) {
                // Keep polling until the SOS is closed
                pollHandler.removeCallbacksAndMessages(null);
                // After updateTime this runnable runs requestData on the main thread; the success
                // callback returns to showData, which posts the next one.
                pollHandler.postDelayed(new Runnable() {
                    public void run() {
                        requestData();
                    }
                }, updateTime);
            }
        }

    }


    /**
     * Each flag is off unless the block sets it, and each string is null unless present. A
     * JSONException partway through keeps the values read before it and leaves the rest at their
     * defaults.
     */
    protected void showCurrentStep(JSONObject serviceData, SOSOrderModel sosOrderModel, SOSModel sosModel) {
        if (serviceData == null) {
            return;
        }

        int progress = 0;

        boolean showLoadingSubView = false;
        boolean showStatusWillAssignSubView = false;
        boolean showTrackInfoSubView = false;
        boolean showConfirmedSubView = false;
        boolean showFinishedSubView = false;
        boolean showStatusInfoSubView = false;
        boolean showStatusErrorView = false;
        boolean showTrackMap = false;
        boolean showTrackingMapDetailSubView = false;
        boolean showProgressTrackSlider = false;
        boolean showOrderLabel = false;
        boolean showPhoneNumberLabel = false;
        boolean isLastState = false;
        String imageName = null;
        String title = null;
        String subTitle = null;
        String titleError = null;
        String subTitleError = null;

        try {
            if (serviceData.has("progress")) {
                progress = serviceData.getInt("progress");
            }

            // When present, this nested object replaces the block, so every key read below comes
            // from it.
            if (serviceData.has("validateCoordinates")) {
                serviceData = serviceData.getJSONObject("validateCoordinates");
            }

            if (serviceData.has("showStatusWillAssignSubView")) {
                showStatusWillAssignSubView = serviceData.getBoolean("showStatusWillAssignSubView");
            }
            if (serviceData.has("showTrackInfoSubView")) {
                showTrackInfoSubView = serviceData.getBoolean("showTrackInfoSubView");
            }
            if (serviceData.has("showLoadingSubView")) {
                showLoadingSubView = serviceData.getBoolean("showLoadingSubView");
            }
            if (serviceData.has("showConfirmedSubView")) {
                showConfirmedSubView = serviceData.getBoolean("showConfirmedSubView");
            }
            if (serviceData.has("showFinishedSubView")) {
                showFinishedSubView = serviceData.getBoolean("showFinishedSubView");
            }
            if (serviceData.has("showStatusInfoSubView")) {
                showStatusInfoSubView = serviceData.getBoolean("showStatusInfoSubView");
            }
            if (serviceData.has("showStatusErrorView")) {
                showStatusErrorView = serviceData.getBoolean("showStatusErrorView");
            }
            if (serviceData.has("showTrackMap")) {
                showTrackMap = serviceData.getBoolean("showTrackMap");
            }
            if (serviceData.has("showTrackingMapDetailSubView")) {
                showTrackingMapDetailSubView = serviceData.getBoolean("showTrackingMapDetailSubView");
            }
            if (serviceData.has("showProgressTrackSlider")) {
                showProgressTrackSlider = serviceData.getBoolean("showProgressTrackSlider");
            }
            if (serviceData.has("isLastState")) {
                isLastState = serviceData.getBoolean("isLastState");
            }
            if (serviceData.has("showOrderLabel")) {
                showOrderLabel = serviceData.getBoolean("showOrderLabel");
            }
            if (serviceData.has("showPhoneNumberLabel")) {
                showPhoneNumberLabel = serviceData.getBoolean("showPhoneNumberLabel");
            }

            // progress is read again from the possibly nested block: an outer value of 2 survives
            // if the nested block has no progress, and a nested value overrides it.
            if (serviceData.has("progress")) {
                progress = serviceData.getInt("progress");
            }

            if (serviceData.has("imageName")) {
                imageName = serviceData.getString("imageName");
            }
            if (serviceData.has("title")) {
                title = serviceData.getString("title");
            }
            if (serviceData.has("subTitle")) {
                subTitle = serviceData.getString("subTitle");
            }
            if (serviceData.has("titleError")) {
                titleError = serviceData.getString("titleError");
            }
            if (serviceData.has("subTitleError")) {
                subTitleError = serviceData.getString("subTitleError");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One image name is resolved as a drawable resource and applied to all three status image
        // views.
        if (imageName != null) {
            statusImageLayout.setImageDrawable(UtilsManager.getDrawableResourceByName(this, imageName));
            statusImageViewSmall.setImageDrawable(UtilsManager.getDrawableResourceByName(this, imageName));
            statusFinishedImageView.setImageDrawable(UtilsManager.getDrawableResourceByName(this, imageName));
        }

        // The order id appears only when the block asks for it and the order has an id; otherwise
        // the label keeps its space but is hidden.
        if (showOrderLabel && sosOrderModel != null && sosOrderModel.getOrderId() != null) {
            orderTv.setText(sosOrderModel.getOrderId());
            orderTv.setVisibility(View.VISIBLE);
        } else {
            orderTv.setVisibility(View.INVISIBLE);
        }

        // A normal title shows both title views, with the subtitle also resolved as a string
        // resource. The error branch fills the error texts and clears the stored SOS profile, so
        // the next showData shows a blank phone number. With neither, both title views are hidden.
        if (title != null) {
            trackStatusTitleTextView.setVisibility(View.VISIBLE);
            trackLayoutTitleTextView.setVisibility(View.VISIBLE);

            trackStatusTitleTextView.setText(UtilsManager.getStringResourceByName(this, title));
            trackLayoutTitleTextView.setText(UtilsManager.getStringResourceByName(this, subTitle));
        } else if (titleError != null) {
            trackStatusTitleTextView.setVisibility(View.GONE);
            trackLayoutTitleTextView.setVisibility(View.GONE);

            errorTitleTv.setText(UtilsManager.getStringResourceByName(this, titleError));
            errorSubTitleTv.setText(UtilsManager.getStringResourceByName(this, subTitleError));
            currentDataManager.setCurrentSosProfileData(null);
        } else {
            trackStatusTitleTextView.setVisibility(View.GONE);
            trackLayoutTitleTextView.setVisibility(View.GONE);
        }

        // Final say on the phone label, overriding the VISIBLE set earlier in showData.
        phoneNumberTextView.setVisibility(showPhoneNumberLabel ? View.VISIBLE : View.GONE);

        trackInfoLayout.setVisibility(showTrackInfoSubView ? View.VISIBLE : View.GONE);
        confirmedLayout.setVisibility(showConfirmedSubView ? View.VISIBLE : View.GONE);
        finishedLayout.setVisibility(showFinishedSubView ? View.VISIBLE : View.GONE);
        statusInfoLayout.setVisibility(showStatusInfoSubView ? View.VISIBLE : View.GONE);
        statusErrorLayout.setVisibility(showStatusErrorView ? View.VISIBLE : View.GONE);
        trackMapDetailLayout.setVisibility(showTrackingMapDetailSubView ? View.VISIBLE : View.GONE);
        progressLayoutContainer.setVisibility(showProgressTrackSlider ? View.VISIBLE : View.GONE);

        // The slider receives progress plus one; for example, a configured 2 is passed as 3.
        progressLayout.updateProgress(progress + 1);

        // The map is drawn only when the block shows the map detail; updateMap re-checks the
        // visibility that was just set above.
        if (showTrackingMapDetailSubView) {
            updateMap(sosOrderModel, imageName);
        }

        if (isLastState) {
            // A last state hands off to the rating screen, which also sets stopUpdating so later
            // responses draw nothing.
            loadRateScreen();
        }

    }

    protected void updateMap(SOSOrderModel sosOrderModel, String imageName) {

        // Redraws only while the detail layout is visible, using the map object stored by the load
        // callback.
        if (trackMapDetailLayout.getVisibility() == View.VISIBLE) {

            MapManager mapManager = new MapManager();
            mapManager.updateMap(this, this.trackMap, sosOrderModel, imageName);
        }
    }

    protected void updateTabs(SOSModel currentSosModel) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the once-a-second showEta posts after the activity is gone.
        etaTimer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sostrack, menu);

        // Returning false keeps the inflated menu from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and nothing else is done.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void hideCallButton() {
        // INVISIBLE rather than GONE, so the buttons keep their layout space while hidden.
        callButton.setVisibility(View.INVISIBLE);
        finishedCallButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showCallButton() {
        // Shows the main and finished call buttons; the error call button is never hidden by these
        // two methods.
        callButton.setVisibility(View.VISIBLE);
        finishedCallButton.setVisibility(View.VISIBLE);
    }


}
