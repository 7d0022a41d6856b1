/*
 * Shows one score and its variables as a list. On setup it uses the one-shot day score held by the
 * data manager, or else the last entry of the main data's score list. It fills the points, date
 * and discount labels and hands the score's variables to the adapter. Tapping a row stores the
 * score and that row in the data manager and opens the detail screen. The two buttons are visible
 * only when no day score was passed: one opens the day list, the other the trips of the score's
 * day.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Adapters.InfoScoreAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoDataModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreInfoModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class InfoScoreActivity extends ListActivity {

    TextView userPointsTv, discountTv, dateTv, maxPointsTv;
    ScoreModel currentScore;
    Button previousDaysButton, dayTripsButton;
    RelativeLayout dayButtonLayout;
    /**
     * True only when the data manager held a day score at setup; it then hides the day buttons and
     * selects that score instead of the latest one.
     */
    boolean loadDayScore;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so these values are already in place while the inherited
        // creation runs.
        activityId = R.layout.activity_info_score;
        navigationActivity=true;


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle extras) {
        // Assigned before super.initializer, so the list view already exists while the inherited
        // setup runs.
        collectionView=(ListView) findViewById(R.id.collectionView);

        super.initializer(extras);

        userPointsTv= (TextView) findViewById(R.id.userPointsTv);
        discountTv = (TextView) findViewById(R.id.discountTv);
        dateTv= (TextView) findViewById(R.id.dateTv);
        maxPointsTv = (TextView) findViewById(R.id.maxPointsTv);
        previousDaysButton = (Button) findViewById(R.id.previousDaysButton);
        dayTripsButton = (Button) findViewById(R.id.dayTripsButton);
        dayButtonLayout=(RelativeLayout) findViewById(R.id.dayButtonLayout);

        previousDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailDays();
            }
        });
        dayTripsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        loadTrips();
            }
        });

        if(currentDataManager.getDayScore()!=null){
            loadDayScore=true;
        }
        dayButtonLayout.setVisibility(  loadDayScore?
                View.INVISIBLE : View.VISIBLE);


        if(loadDayScore){
           currentScore=currentDataManager.getDayScore();
            // Cleared right after reading, so a day score serves one opening only; the next
            // opening falls back to the latest score.
            currentDataManager.setDayScore(null);
        }else {
            MainModel mainModel = currentDataManager.getMainData();
            if (mainModel != null) {
                if (mainModel.getRewards() != null) {
                    ScoreInfoModel scoreInfoModel = mainModel.getRewards().getScoreInfo();
                    if (scoreInfoModel != null) {
                        if (scoreInfoModel.getUbiScore() != null && scoreInfoModel.getUbiScore().getScores() != null
                                && scoreInfoModel.getUbiScore().getScores().size() > 0) {
                            ScoreInfoDataModel infoDataModel = scoreInfoModel.getUbiScore();
                            // Takes the last element, so a list of three scores yields index 2.
                            currentScore = infoDataModel.getScores().get(infoDataModel.getScores().size() - 1);

                        }
                    }
                }
            }
        }


        // With no score found, the list and the labels keep their layout defaults.
        if(currentScore!=null){
            currentDataList=currentScore.getVariables();
            currentAdapter.setCurrentData(currentDataList);
            currentAdapter.notifyDataSetChanged();
            showScoreData();
        }
    }

    private void loadDetailDays() {
        loadNewActivity(DayScoreActivity.class,null);
    }
    private void loadTrips() {
        // Without a score there is no day to list.
        if (currentScore == null) {
            return;
        }
        long startDate = new UtilsManager().timestampScoreDashBoardDate(currentScore.getDay());
        // One day in milliseconds is 86,400,000, so the end bound is start plus 86,399,999 and the
        // range covers exactly that day, both ends inclusive.
        long day=(24*60*60*1000);
        long endDate =startDate+day-1;

        Bundle params = new Bundle();
        params.putLong(Definitions.PARAM_0_KEY,startDate);
        params.putLong(Definitions.PARAM_1_KEY,endDate);
        params.putBoolean(Definitions.PARAM_2_KEY,false);




        loadNewActivity(TravelListActivity.class,params);
    }

    private void showScoreData() {
        // %.0f prints the amount rounded with no decimals, so 87.6 becomes "88"; the discount
        // below uses the same format plus a percent sign, so 12 becomes "12%".
        userPointsTv.setText(String.format("%.0f", currentScore.getAmount()));
        UtilsManager manager = new UtilsManager();
        dateTv.setText(manager.formatScoreDashBoardDate(currentScore.getDay()));
        if (currentScore.getDiscount() != null) {
            // Without a discount the label is left as it was.
            discountTv.setText(String.format("%.0f%%", currentScore.getDiscount().getDiscountValue()));
        }
    }

    @Override
    protected void initAdapter() {
        currentAdapter = new InfoScoreAdapter(this,currentDataList);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        ScoreVariableModel currentRow = (ScoreVariableModel) (currentDataList.get(position));
        Bundle params = new Bundle();

        // The score and the tapped row reach the detail screen through the data manager, not the
        // bundle, which stays empty.
        currentDataManager.setCurrentScore(currentScore);
        currentDataManager.setCurrentScoreVariableModel(currentRow);


        loadNewActivity(ScoreDetailActivity.class, params);

    }
}
