/*
 * Drives the home dashboard: it binds the layout's views, wires click handlers, and loads the main
 * data, then fills score, trip, friend and vehicle widgets from it. On resume it fetches through
 * requestData only while mainData is still null; otherwise it redraws from the cached model.
 * requestData chains two calls on the inherited data manager, main data first and then the current
 * vehicle's last update, and draws only once both have answered; the isLoading flag keeps
 * overlapping refreshes from starting. Live vehicle positions arrive through a real-time subject
 * subscribed once in onResume and released in onDestroy, and they move the map only after the map
 * reports ready.
 */
package Modules.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.CarDetailActivity;
import com.belmetor.belmetor.Modules.Activities.FeedbackActivity;
import com.belmetor.belmetor.Modules.Activities.InfoScoreActivity;
import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Activities.TravelDetailActivity;
import com.belmetor.belmetor.Modules.Activities.WhereIsMyCarActivity;
import com.belmetor.belmetor.Modules.Adapters.FriendsAdapter;
import com.belmetor.belmetor.Modules.Adapters.TripsAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Fragments.BaseMapFragment;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.AppRateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoDataModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.MapManager.MapManager;
import com.belmetor.belmetor.Modules.Managers.RealTimeDataManager.RealTimeDataManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class InitFragment extends BaseMapFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /* COMPONENTS */
    Button infoScoreButton;
    Button viewMoreButton;
    Button lastLocationButton, lastLocationButtonMap;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView tripsListView;
    LinearLayout listViewLayout;
    LinearLayout dashBoardLayout;
    LinearLayout lastTripLayout;
    RelativeLayout vehicleLayout;
    RatingBar ratingBar;
    TextView dayInterValTextView;
    TextView dayMonthTextView;
    TextView distanceTextView;
    RelativeLayout mapLayout;
    TextView hrsTextView;
    TextView kmPrizeTextView;
    TextView totalDistanceTextView;
    TextView myCarTv;
    ImageView statusImageView;
    TextView progressTextView;
    TextView jooyScoreAmount;
    TextView avgScoreTv, commScoreTv;
    ProgressBar progressBar, avgProgressBar, commProgressBar;
    TextView discountTv;
    TextView discountPeriodTv;
    FrameLayout penaltyOverlayLayout;
    TextView penaltyScoreTv;
    FrameLayout noLocationDataLayout;
    ImageView arrowImageView;

    ListView friendsListView;
        
    /**
     * Index of the user's own row in the friends list, set in setupFriendScroll;
     * setFriendsAtPosition measures the spinner's rotation relative to this row.
     */
    private int friendPosition;

    ScrollView mainScrollView;

    /**
     * Last main-data response, null until the first request succeeds; onResume uses that null to
     * decide whether to fetch or just redraw, and the click handlers check it before reading trips
     * or vehicles.
     */
    MainModel mainData;


    TextView titleTv;
    TextView myScoreTitleTv;
    TextView myScoreSubTitleTv;


    ImageView scoreSpinner;
    ImageView profileImage;
    ImageView brandImageView;
    TextView brandText;

    /**
     * Created once in onResume and cleared in onDestroy; the null check there stops repeated
     * resumes from stacking subscriptions on the shared subject.
     */
    Subscription subscription;

    TripsAdapter currentAdapter;

    /**
     * Taken from the real-time manager when the fragment is constructed; the subscriber in
     * onResume casts every emitted item to VehicleLastUpdateModel.
     */
    PublishSubject subject = RealTimeDataManager.realTimeManager().getSubject();


    /* LIFE CYCLE */
    @Override
    protected void inflateViews(View rootView) {
        super.inflateViews(rootView);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh gesture reaches onRefresh, which forces a new request; each request
        // callback turns the spinner off again.
        swipeRefreshLayout.setOnRefreshListener(this);
        jooyScoreAmount = (TextView) rootView.findViewById(R.id.jooyScoreAmount);
        scoreSpinner = (ImageView) rootView.findViewById(R.id.scoreSpinner);
        profileImage = (ImageView) rootView.findViewById(R.id.profileImage);
        friendsListView = (ListView) rootView.findViewById(R.id.friendsListView);
        brandImageView = rootView.findViewById(R.id.brandImageView);
        brandText = rootView.findViewById(R.id.brandText);
        titleTv = (TextView) rootView.findViewById(R.id.titleTv);
        myScoreTitleTv = (TextView) rootView.findViewById(R.id.myScoreTitleTv);
        myScoreSubTitleTv = (TextView) rootView.findViewById(R.id.myScoreSubTitleTv);
        dayInterValTextView = (TextView) rootView.findViewById(R.id.dayInterValTextView);
        dayMonthTextView = rootView.findViewById(R.id.dayMonthTextView);
        distanceTextView = rootView.findViewById(R.id.distanceTextView);
        hrsTextView = rootView.findViewById(R.id.hrsTextView);
        totalDistanceTextView = rootView.findViewById(R.id.totalDistanceTextView);
        kmPrizeTextView = rootView.findViewById(R.id.kmPrizeTextView);
        vehicleLayout = (RelativeLayout) rootView.findViewById(R.id.vehicleLayout);
        lastTripLayout = (LinearLayout) rootView.findViewById(R.id.last_trip_layout);
        dashBoardLayout = (LinearLayout) rootView.findViewById(R.id.dashBoardLayout);
        listViewLayout = (LinearLayout) rootView.findViewById(R.id.listViewLayout);
        tripsListView = (ListView) rootView.findViewById(R.id.tripsListView);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        infoScoreButton = (Button) rootView.findViewById(R.id.infoScoreButton);
        viewMoreButton = (Button) rootView.findViewById(R.id.viewMoreButton);
        lastLocationButton = (Button) rootView.findViewById(R.id.lastLocationButton);
        lastLocationButtonMap = (Button) rootView.findViewById(R.id.lastLocationButtonMap);
        mapLayout = (RelativeLayout) rootView.findViewById(R.id.mapLayout);

        myCarTv = (TextView) rootView.findViewById(R.id.myCarTv);
        statusImageView = (ImageView) rootView.findViewById(R.id.statusImageView);
        progressTextView = (TextView) rootView.findViewById(R.id.progressTextView);
        avgScoreTv = (TextView) rootView.findViewById(R.id.avgScoreTv);
        commScoreTv = (TextView) rootView.findViewById(R.id.commScoreTv);
        discountTv = (TextView) rootView.findViewById(R.id.discountTv);
        discountPeriodTv = (TextView) rootView.findViewById(R.id.discountPeriodTv);
        mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        avgProgressBar = (ProgressBar) rootView.findViewById(R.id.avgProgressBar);
        commProgressBar = (ProgressBar) rootView.findViewById(R.id.commProgressBar);
        penaltyOverlayLayout = (FrameLayout) rootView.findViewById(R.id.penaltyOverlayLayout);
        noLocationDataLayout = (FrameLayout) rootView.findViewById(R.id.noLocationDataLayout);
        arrowImageView = (ImageView) rootView.findViewById(R.id.arrowImageView);

        penaltyScoreTv = (TextView) rootView.findViewById(R.id.penaltyScoreTv);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses fragment_init through the inherited resourceId field before handing inflation to
        // the base class.
        resourceId = R.layout.fragment_init;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initializer() {
        super.initializer();

        /* BUTTONS */
        infoScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInfoScore();
            }
        });


        // Row taps go to onItemClick, which indexes mainData's trip list by the row position.
        tripsListView.setOnItemClickListener(this);

        lastTripLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the first response mainData is null and a tap does nothing; trip 0 is the
                // one showTrips fills this panel with, so the tap opens that same trip.
                if (mainData != null){
                    List<TripModel> trips = mainData.getTrips();
                    if (trips != null && trips.size()>0){
                        TripModel trip = trips.get(0);
                        loadTrip(trip);
                    }
                }
            }
        });


        vehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the first vehicle in mainData as a parcelable under PARAM_1; the header
                // text in showVehicles comes from the data manager's current vehicle instead.
                if (mainData != null){
                    List<VehicleModel> vehicles = mainData.getVehicles();
                    if (vehicles != null && vehicles.size()>0){
                        VehicleModel vehicle = vehicles.get(0);
                        Bundle b = new Bundle();
                        b.putParcelable(Definitions.PARAM_1, vehicle);
                        loadNewActivity(CarDetailActivity.class, b);


                    }



                }

            }
        });

        lastLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The location screen is started with an empty bundle; it gets no vehicle from
                // here.
                Bundle b = new Bundle();

                loadNewActivity(WhereIsMyCarActivity.class, b);
            }
        });


        lastLocationButtonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle b = new Bundle();

                loadNewActivity(WhereIsMyCarActivity.class, b);
            }
        });


    }

    @Override
    protected void postInitMapAction(){

        // Covers the order where data arrived before the map was ready; showData covers the
        // reverse order through its mapReady check, so the last position is drawn whichever
        // finishes second.
        if (mainData != null && currentDataManager.getCurrentVehicle() != null)
            this.showLastPosition(currentDataManager.getCurrentVehicle().getLastLocation());

    }

    /* AUX */


    private void loadInfoScore(){
        // Starts the score-info screen with no extras, using the hosting activity directly.
        Intent scoreIntent = new Intent(getActivity(), InfoScoreActivity.class);
        getActivity().startActivity(scoreIntent);
    }

    private void loadCarActivity(){
        Intent carIntent = new Intent(getActivity(), CarDetailActivity.class);
        getActivity().startActivity(carIntent);
    }

    private void loadLastTravelDetailActivity(){
        Intent lastTravelIntent = new Intent(getActivity(), TravelDetailActivity.class);
        getActivity().startActivity(lastTravelIntent);
    }


    /**
     * force is passed through to the data manager for the main-data call only; the follow-up
     * vehicle call always passes false. Each callback below clears isLoading, so a new request can
     * start once any of them has run.
     */
    private void requestData(final boolean force){

        if (isLoading)
            return;

        System.out.println("requestData requestData requestData");

        isLoading = true;

        // Shared by both requests, so a lost connection during either one stops the refresh
        // spinner and hands the data to the activity's own no-connection handler.
        DataClosure onNoConnection = new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);

                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                // The answer can come after the fragment is detached; there is no screen to ask on then.
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).onNoConnectionClosure().runWithParameters(data);
                }


            }
        };

        showLoading(getString(R.string.LOADING), null);

        ConfigurationManager configuration = ConfigurationManager.currentConfiguration();
        // The configured service parameters become the request body, and the current vehicle's
        // uuid is added under VEHICLE_KEY only when a vehicle is already selected.
        LinkedTreeMap<String, String> map = configuration.mainServiceParameters();

        JSONObject jsonObject = new JSONObject(map);
        VehicleModel vehicle = currentDataManager.getCurrentVehicle();
        if(vehicle != null) {
            try {
                jsonObject.put(Definitions.VEHICLE_KEY, vehicle.getUuid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Arguments are the data type, the force flag, no id list, the JSON body, then the
        // success, error and no-connection closures; the success closure receives a MainModel.
        currentDataManager.requestData(getActivity(), Definitions.typeData.mainData, force, null, jsonObject, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);

                // Stored before the detach check, so even an answer that lands after detaching is
                // kept and a later onResume can redraw from it without fetching.
                mainData = (MainModel)data;

                // Detached by now: nothing more is loaded or drawn.
                if (getActivity() == null) {
                    isLoading = false;
                    return;
                }

                // With a vehicle selected, the screen is drawn only after its last-update request
                // also answers; the id goes in a one-item list and the data passed to that success
                // closure is not read here.
                VehicleModel vehicle = currentDataManager.getCurrentVehicle();
                if (vehicle != null){
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(vehicle.getUuid());
                    currentDataManager.requestData(getActivity(), Definitions.typeData.vehicleLastUpdateData, false, arrayList, null, new DataClosure() {
                        @Override
                        public void runWithParameters(Object data) {
                            super.runWithParameters(data);
                            isLoading = false;
                            hideLoading();
                            // The response can arrive after the fragment is detached; nothing is
                            // drawn then.
                            if (getActivity() == null) {
                                return;
                            }
                            // Each of the three drawing methods reads the same cached mainData, so
                            // the score, trip and friend widgets always show one consistent
                            // response.
                            showData(mainData);
                            showTrips(mainData);
                            setupFriendScroll(mainData);

                            // Casts the host to InitActivity, so this fragment assumes that
                            // activity holds it whenever data arrives.
                            showRatePrompt(mainData.getRate());
                            // Real-time querying starts only after the first full draw; its
                            // updates come back through the subject subscribed in onResume.
                            RealTimeDataManager.realTimeManager().queryData();
                        }
                    }, new DataClosure() {
                        @Override
                        public void runWithParameters(Object data) {
                            super.runWithParameters(data);
                            hideLoading();
                            isLoading = false;
                            if (getActivity() != null){
                                ((BaseActivity)getActivity()).showError((ErrorModel) data, null);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    },onNoConnection);
                }
                else{
                    // No vehicle: depending on configuration, either an alert offers scanning a
                    // device code or logging out, or the scanner opens straight away.
                    final BaseActivity activity = (BaseActivity) getActivity();
                    hideLoading();
                    isLoading = false;

                    if (activity != null){
                        if (ConfigurationManager.currentConfiguration().shouldShowAlertNoVehicle()) {

                            // The alert has an empty title; the first button opens the scanner and
                            // the second logs the account out.
                            activity.showAlert("", getString(R.string.ALERT_TEXT_NO_DEVICE), getString(R.string.SCAN_CODE_BUTTON), new DataClosure() {
                                @Override
                                public void runWithParameters(Object data) {
                                    super.runWithParameters(data);

                                    activity.showScannerScreen(false);
                                }
                            }, getString(R.string.USE_ANOTHER_ACCOUNT_BUTTON), new DataClosure() {
                                @Override
                                public void runWithParameters(Object data) {
                                    super.runWithParameters(data);

                                    activity.logout(activity);
                                }
                            });
                        } else {

                            activity.showScannerScreen(false);

                        }
                    }
                }
            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                // The main-data error path hides the loader and clears the flag even when
                // detached; only the error dialog and spinner reset need the activity.
                hideLoading();
                isLoading = false;

                if (getActivity() != null){
                    ((BaseActivity)getActivity()).showError((ErrorModel) data, null);
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        },onNoConnection);

    }


    /* UI */


    protected void showLastPosition(VehicleLastUpdateModel lastUpdate){

        // MapManager reports whether it could place the position at zoom 14; that result decides
        // between the map controls and the no-location overlay.
        MapManager map = new MapManager();

        if (getActivity() != null){

            boolean show = map.showLastPosition(getActivity(), mainMap, 14, lastUpdate);

            if (show){
                noLocationDataLayout.setVisibility(View.GONE);
                lastLocationButton.setVisibility(View.VISIBLE);


                arrowImageView.setVisibility(View.VISIBLE);
            }
            else{
                // INVISIBLE rather than GONE keeps the button's and arrow's space, so the layout
                // does not shift while the overlay is shown.
                lastLocationButton.setVisibility(View.INVISIBLE);
                arrowImageView.setVisibility(View.INVISIBLE);
                noLocationDataLayout.setVisibility(View.VISIBLE);
            }

        }




    }

    /**
     * Profile and vehicles are read from the argument while scores are read from the mainData
     * field; both callers pass mainData, so these are the same object.
     */
    protected void showData(MainModel data){

        UtilsManager utils = new UtilsManager();

        ProfileModel profile = data.getProfile();

        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }


        // The profile picture loads only for a non-empty URL; otherwise the image already in the
        // view stays.
        if (profile != null && profile.getImg() != null && profile.getImg().length()> 0 && profileImage != null){
            Picasso.with(this.getActivity())
                    .load(profile.getImg())
                    .into(profileImage);
        }



        if (mapReady && currentDataManager.getCurrentVehicle() != null)
            showLastPosition(currentDataManager.getCurrentVehicle().getLastLocation());

        // Score widgets are reset to zero first, so a response without scores does not leave the
        // previous response's numbers on screen.
        progressBar.setProgress(0);
        avgProgressBar.setProgress(0);
        commProgressBar.setProgress(0);

        progressTextView.setText("0");
        avgScoreTv.setText("0");
        commScoreTv.setText("0");
        discountTv.setText("");

        if (mainData != null && mainData.getRewards() != null) {
            ScoreInfoModel scoreInfo = this.mainData.getRewards().getScoreInfo();

            if (scoreInfo != null) {



                ScoreInfoDataModel ubiScore = scoreInfo.getUbiScore();
                if (ubiScore != null) {



                    // Show ubiscore data

                    if (ubiScore.getScores() != null && ubiScore.getScores().size() > 0) {

                        // Only the first entry of the score list feeds the main gauge, title and
                        // message.
                        ScoreModel score = ubiScore.getScores().get(0);

                        // The penalty overlay and its title appear for any penalty value other
                        // than noPenalty and are hidden otherwise.
                        if (score.getPenaltyValue() != Definitions.typePenalty.noPenalty.getValue()){
                            penaltyOverlayLayout.setVisibility(View.VISIBLE);
                            penaltyScoreTv.setText(utils.stringTitleFromTypePenalty(getActivity(), score.getPenaltyValue()));
                        }
                        else
                            penaltyOverlayLayout.setVisibility(View.GONE);

                        // %.0f rounds while the progress bar cast truncates: an amount of 72.6
                        // shows the text 73 and a bar at 72.
                        progressTextView.setText(String.format("%.0f", score.getAmount()));
                        progressBar.setProgress((int)score.getAmount());


                        // The raw amount is shown unformatted by string concatenation, unlike the
                        // rounded text above.
                        jooyScoreAmount.setText(""+score.getAmount());

                        titleTv.setText(getString(R.string.MY_LAST_SCORE)+" "+utils.formatScoreDashBoardDate(score.getDay()));

                        // A day of -1 hides the info button; any other day shows it.
                        infoScoreButton.setVisibility((score.getDay() != -1)?View.VISIBLE:View.GONE);

                        if (score.getMessageIcon() != null)
                            statusImageView.setImageDrawable(UtilsManager.getDrawableResourceByName(getActivity(), score.getMessageIcon()));

                        // Title and text are set together only when both are present; a missing
                        // one leaves both views as they were.
                        if (score.getMessageTitle() != null && score.getMessageText() != null){
                            myScoreTitleTv.setText(score.getMessageTitle());
                            myScoreSubTitleTv.setText(score.getMessageText());
                        }


                    }



                    // Show other scores data

                    showScoreData(ubiScore);

                    ScoreModel avgScore = ubiScore.getAverageScore();
                    if (avgScore != null) {
                        // Flooring before formatting keeps the text in step with the truncated
                        // bar: 72.6 shows 72 in both.
                        avgScoreTv.setText(String.format("%.0f",Math.floor(avgScore.getAmount())));
                        avgProgressBar.setProgress((int)avgScore.getAmount());
                    }

                    ScoreModel commScore = ubiScore.getCommunityScore();
                    if (commScore != null) {
                        commScoreTv.setText(String.format("%.0f",Math.floor(commScore.getAmount())));
                        commProgressBar.setProgress((int)commScore.getAmount());
                    }
                }
            }
        }

        // Show vehicles data
        showVehicles(data);

    }

    private void showRatePrompt(AppRateModel rate){
        ((InitActivity)getActivity()).showRatePrompt(rate);
    }

    private void loadFeedbackScreen(){
        Bundle b = new Bundle();

        loadNewActivity(FeedbackActivity.class, b);
    }

    private void showScoreData(ScoreInfoDataModel ubiScore){

        if (ubiScore.getDiscount() != null) {

            // The discount is rounded to a whole percent, so 12.5 prints as 13%; without a
            // discount the text stays as the empty string set in showData.
            discountTv.setText(String.format("%d%%", Math.round(ubiScore.getDiscount().getDiscountValue())));
            discountPeriodTv.setText(ubiScore.getDiscount().getDiscountPeriod());

        }



    }

    protected void setupFriendScroll(final MainModel data){

        friendPosition = 0;
        // Walks the list from the end down, so when the profile uuid appears more than once every
        // match is highlighted but friendPosition ends on the lowest index. Friends, profile and
        // each uuid must be non-null here.
        for (int index = data.getFriends().size()-1; index>=0; index--){

            if (data.getFriends().get(index).getUuid().equals(data.getProfile().getUuid())) {
                friendPosition = index;
                data.getFriends().get(index).highlighted = true;
            }
        }

        FriendsAdapter adapter = new FriendsAdapter(getActivity(), data.getFriends());

        friendsListView.setAdapter(adapter);

        // The listener removes itself on first use, so the scroll to the user's own row and the
        // first spinner angle happen once, after the new adapter has laid out its rows.
        friendsListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                friendsListView.removeOnLayoutChangeListener(this);

                friendsListView.smoothScrollToPosition(friendPosition);
                setFriendsAtPosition(friendPosition);
            }
        });

        adapter.notifyDataSetChanged();

        // Every scroll callback recomputes the spinner angle from the first visible row.
        friendsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                setFriendsAtPosition(firstVisibleItem);

            }
        });


    }

    // Rotates the score spinner by the friends list scroll offset, clamped to +/-45 degrees
    protected void setFriendsAtPosition(int firstVisibleItem){

        // Rows are assumed to be 130 pixels tall; with no child laid out yet, scroll starts at 0
        // before the one-row offset is added.
        int scroll = 0;
        int cellHeight = 130;
        View child = friendsListView.getChildAt(0);

        if (child != null) {
            scroll = -child.getTop() + firstVisibleItem * cellHeight;
        }

        // The extra row makes the angle zero when the user's row is second from the top with the
        // list aligned: firstVisible = friendPosition - 1 and top = 0 give deltaY = 0.
        scroll = scroll + (1 * cellHeight);

        int deltaY = scroll - friendPosition * cellHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        // getActivity() is called without a check, so this must only run while the fragment is
        // attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: width 1080 gives size 460; firstVisible 3, child top -30, friendPosition 2
        // gives scroll 30 + 390 + 130 = 550 and deltaY 290, so atan(290/460) is about 32.2
        // degrees, applied as 32 after clamping and truncation.
        double size = (metrics.widthPixels/2) - 80;
        double angle =  Math.toDegrees(Math.atan(deltaY/size));

        if (angle>45)
            angle = 45;
        if (angle<-45)
            angle = -45;

        // The int cast truncates toward zero, so -32.7 degrees becomes -32.
        scoreSpinner.setRotation((int)angle);
    }

    protected void showVehicles(MainModel data) {

        // Show main vehicle data

        VehicleModel vehicle = currentDataManager.getCurrentVehicle();

        // The header text and the activity's per-vehicle update come from the data manager's
        // current vehicle; without one, neither is changed.
        if (vehicle != null) {
            UtilsManager utils = new UtilsManager();

            myCarTv.setText(utils.formatStringFromVehicle(vehicle));

            ((InitActivity) getActivity()).updateScreenForVehicle(vehicle);

        }
    }

    protected void showTrips(MainModel data){

        List<TripModel> trips = data.getTrips();

        // A new adapter is built on every call, and the trip list is handed over even when it is
        // null or empty.
        currentAdapter = new TripsAdapter(this.getActivity(), trips);
        tripsListView.setAdapter(currentAdapter);

        // Set last trip data

        if (trips != null && trips.size()>0) {
            // Index 0 is the trip this screen shows as the last trip, the same one the last-trip
            // panel opens.
            TripModel lastTrip = trips.get(0);

            dayInterValTextView.setText(lastTrip.getStartedString() + " - " + lastTrip.getEndedString());
            // One decimal place: a distance of 12.345 shows as 12.3 KM.
            distanceTextView.setText(String.format("%.1f KM", lastTrip.getDistance()));

            dayMonthTextView.setText(lastTrip.getTripDayString());

            ratingBar.setFocusable(false);

            // Trips without scores show zero stars.
            ratingBar.setRating((lastTrip.getScores() != null)?lastTrip.getScores().getJooyScore():0);
        }
    }

    private void loadTrip(TripModel model){
        Bundle b = new Bundle();
        b.putParcelable(Definitions.PARAM_1, model);

        loadNewActivity(TravelDetailActivity.class, b);
    }


    /* EVENTS */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions map straight onto mainData's trips because showTrips built the adapter
        // from that same list.
        TripModel model = mainData.getTrips().get(position);
        loadTrip(model);
    }

    @Override
    public void onRefresh() {
        // A manual refresh passes true, whereas the first load from onResume passes false.
        requestData(true);
    }

    /* STATES */

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume, or one before any successful answer, fetches; later resumes
        // redraw the cached model, which skips trips and friends.
        if (mainData == null)
            requestData(false);
        else{
            showData(mainData);
        }

        // The subscription outlives pauses and is released only in onDestroy, so updates keep
        // reaching showLastPosition while the fragment is stopped.
        if (subscription == null) {
            subscription = subject.subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    VehicleLastUpdateModel vehicleModel = (VehicleLastUpdateModel)o;

                    // Updates that arrive before the map is ready are dropped; postInitMapAction
                    // draws the position from the data manager once the map is up.
                    if (mapReady)
                        showLastPosition(vehicleModel);

                }
            });

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops the shared subject from calling back into a destroyed fragment, and
        // clearing the field lets a new instance subscribe again.
        if (subscription != null){
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
