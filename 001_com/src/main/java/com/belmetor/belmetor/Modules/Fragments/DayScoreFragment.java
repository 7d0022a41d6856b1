/*
 * Shows a day-by-day score list under a header with the user's discount and average points, and
 * opens a detail screen for a tapped day. On start it fills the header from main data the data
 * manager already holds, then requests the score list with paging on. Each request sends a page
 * number and a fixed sort value. The success, error and no-connection callbacks all stop the
 * pull-to-refresh spinner.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Activities.InfoScoreActivity;
import com.belmetor.belmetor.Modules.Adapters.DayScoreAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoDataModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DayScoreFragment extends ListFragment {

   TextView userPointsTv;
   TextView maxPointsTv;
   TextView discountDatesTv;
   TextView discountPeriodTv;
   TextView discountTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are set before the superclass call so they are already in place when it
        // runs.
        resourceId = R.layout.fragment_day_score;
        enablePagination = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void inflateViews(View root_view) {
        super.inflateViews(root_view);

        userPointsTv = (TextView)root_view.findViewById(R.id.userPointsTv);
        maxPointsTv = (TextView)root_view.findViewById(R.id.maxPointsTv);
        discountDatesTv = (TextView)root_view.findViewById(R.id.discountDatesTv);
        discountPeriodTv = (TextView)root_view.findViewById(R.id.discountPeriodTv);
        discountTv = (TextView)root_view.findViewById(R.id.discountTv);

        collectionView = (ListView)root_view.findViewById(R.id.collectionView);
        swipeRefreshLayout = (SwipeRefreshLayout) root_view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initializer() {
        super.initializer();
        // The adapter is attached before any data is shown. Cached main data then fills the header
        // at once while requestData fetches the list.
        collectionView.setAdapter(currentAdapter);
        showData(currentDataManager.getMainData());
        requestData();
    }

    /**
     * Overrides the ListFragment choice, so rows of currentDataList are drawn by DayScoreAdapter
     * instead.
     */
    protected void initAdapter() {
        currentAdapter = new DayScoreAdapter(this.getActivity(),currentDataList);
    }

    protected void showData(MainModel value) {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Cleared first so an old discount does not stay on screen when the chain below holds no
        // score. Any null link from rewards down to ubiScore stops the update.
        discountTv.setText("");
        if (value != null && value.getRewards() != null) {
            ScoreInfoModel scoreInfo = value.getRewards().getScoreInfo();
            if (scoreInfo != null) {
                ScoreInfoDataModel ubiScore =scoreInfo.getUbiScore();
                if (ubiScore != null) {
                    showScoreData(ubiScore);
                }
            }
        }
    }

    private void showScoreData(ScoreInfoDataModel ubiScore) {
        // Runs only when a discount is present. %.0f rounds to a whole number: a discount value of
        // 12.6 shows as "13%", and an average score of 87.4 as "87".
        if (ubiScore.getDiscount() != null) {
            discountTv.setText(String.format("%.0f%%",ubiScore.getDiscount().getDiscountValue()));
            discountPeriodTv.setText(ubiScore.getDiscount().getDiscountPeriod());
            userPointsTv.setText(String.format("%.0f",ubiScore.getAverageScore().getAmount()));
        }
    }


    @Override
    public void requestDataParameters(final JSONObject parameters) {
        // When shouldRequestData says no, the whole request is skipped. Otherwise forceUpdate is
        // cleared and isLoading stays true until the success or error callback resets it.
        if (this.shouldRequestData()) {
            forceUpdate = false;
            showLoading(getString(R.string.LOADING), null);
            isLoading = true;

            // A null argument becomes a new object. A request without a page (first load, resume,
            // refresh) reloads from page 1, which replaces the list.
            final JSONObject finalParameters = parameters != null?parameters:new JSONObject();
            try {
                if (finalParameters.isNull(Definitions.PAGE_KEY)) {
                    currentPage = 1;
                    finalParameters.put(Definitions.PAGE_KEY,"" + currentPage);
                }
                // The sort value goes on every request, including later pages that arrive with
                // PAGE_KEY already set. A JSONException here is only printed, and the request
                // still goes out.
                finalParameters.put(Definitions.SORT_KEY,"-day");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs when there is no connection: it stops the spinner and hands the value to the
            // activity's own no-connection handler.
            DataClosure dataClosure = new DataClosure() {
                @Override
                public void runWithParameters(Object value) {
                    super.runWithParameters(value);
                    swipeRefreshLayout.setRefreshing(false);
                    ((BaseActivity)getActivity()).onNoConnectionClosure().runWithParameters(value);
                }
            };

            // The last three arguments are the success, error and no-connection callbacks. With
            // pagination on, checkNextPage gets the same parameters object, so it sees the page
            // number that was sent. A null result leaves the list unchanged.
            currentDataManager.requestData(this.getActivity(), Definitions.typeData.scoresData,false, null, finalParameters, new DataClosure() {
                @Override
                public void runWithParameters(Object value) {
                    super.runWithParameters(value);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    hideLoading();
                    swipeRefreshLayout.setRefreshing(false);
                    if (value != null) {
                        if (isEnablePagination()) {
                            checkNextPage(finalParameters, (ArrayList) value);
                        } else {
                            showData((ArrayList) value);
                        }
                    }
                    isLoading = false;
                    hideLoading();
                }
            }, new DataClosure(){
                @Override
                public void runWithParameters(Object errorValue) {
                    super.runWithParameters(errorValue);
                    swipeRefreshLayout.setRefreshing(false);
                    hideLoading();
                    isLoading = false;
                    ((BaseActivity)getActivity()).showError((ErrorModel)errorValue,null);
                }
            }, dataClosure);


        }
    }


    @Override
    public void requestData() {
        super.requestData();
        // Resets to the first page. Passing null makes requestDataParameters build a fresh
        // parameter object with page 1.
        currentPage = 1;
        this.requestDataParameters(null);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes currentDataList directly. Only rows whose penalty value
        // equals noPenalty's value open details; taps on other rows do nothing.
        ScoreModel scoreModel = (ScoreModel)currentDataList.get(i);
        if ((scoreModel != null) && (scoreModel.getPenaltyValue() == Definitions.typePenalty.noPenalty.getValue())) {
            loadInfoScore(scoreModel);
        }
    }

    private void loadInfoScore(ScoreModel scoreModel) {
        Intent intent = new Intent(getActivity(), InfoScoreActivity.class);
        // The chosen score is handed over through the data manager, not the intent; the intent
        // only carries PARAM_2_KEY set to true.
        currentDataManager.setDayScore(scoreModel);
        Bundle params = new Bundle();
        params.putBoolean(Definitions.PARAM_2_KEY,true);
        intent.putExtras(params);
        getActivity().startActivity(intent);
    }
}
