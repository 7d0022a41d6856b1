/*
 * Shows the breakdown of one score variable: initializer looks up the views and reads the current
 * score and score variable from the data manager, then showData fills the header, the score view,
 * one row per score interval and the points summary from that variable. showData reads fields that
 * only initializer assigns, so it must run after them. The header text and icon follow the
 * variable's type, which is one of speeding, distance or time.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Layouts.ScoreIntervalLayout;
import com.belmetor.belmetor.Modules.Layouts.ScoreLayout;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreIntervalModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class ScoreDetailActivity extends BaseActivity {

    ScoreLayout scoreView;
    TextView titleTv, pointsTv, maxPointsTv, intervalsLayoutTitle, scoreToDiscountTv, totalScoreTv;
    TextView startScoreTv, givenPointsTv, subTotalScoreTv, usedPointsTv, totalTv;
    ImageView mainImageview;
    LinearLayout intervalsLayout, resumeLayout;
    ScoreModel currentScore;
    ScoreVariableModel scoreVariableModel;

    @Override
    protected void onCreate(final Bundle savedInstanceState){

        // Both fields are assigned before super.onCreate, so they are already in place for
        // whatever the base class does during that call.
        activityId = R.layout.activity_score_detail;

        navigationActivity = true;

        super.onCreate(savedInstanceState);

        // This view is looked up here rather than in initializer, after super.onCreate has
        // returned.
        scoreView = (ScoreLayout) findViewById(R.id.scoreView);

        this.showData();
    }

    protected void initializer(Bundle savedInstanceState){

        super.initializer(savedInstanceState);

        intervalsLayout = (LinearLayout) findViewById(R.id.intervalsLayout);
        intervalsLayoutTitle = (TextView) findViewById(R.id.intervalsLayoutTitle);
        resumeLayout = (LinearLayout) findViewById(R.id.resumeLayout);
        titleTv = (TextView) findViewById(R.id.titleTv);
        pointsTv = (TextView) findViewById(R.id.pointsTv);
        maxPointsTv = (TextView) findViewById(R.id.maxPointsTv);
        usedPointsTv = (TextView) findViewById(R.id.usedPointsTv);
        startScoreTv = (TextView) findViewById(R.id.startScoreTv);
        givenPointsTv = (TextView) findViewById(R.id.givenPointsTv);
        subTotalScoreTv = (TextView) findViewById(R.id.subTotalScoreTv);
        scoreToDiscountTv = (TextView) findViewById(R.id.scoreToDiscountTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        totalScoreTv = (TextView) findViewById(R.id.totalScoreTv);
        mainImageview = (ImageView) findViewById(R.id.mainImageview);

        // Both models come from the shared data manager, not from the intent, so they reflect
        // whatever it holds as current when this screen is created.
        currentScore = currentDataManager.getCurrentScore();
        scoreVariableModel = currentDataManager.getCurrentScoreVariableModel();
    }

    private void showData(){

        UtilsManager utilsManager = new UtilsManager();

        // "%.0f" rounds to a whole number, so 87.6 points shows as "88".
        pointsTv.setText(String.format("%.0f", scoreVariableModel.getPoints()));
        maxPointsTv.setText(String.format(context.getString(R.string.MAX_POINTS_FORMAT), scoreVariableModel.getMaxPoints()));

        String titleStr = null;
        String descriptionStr = null;
        Drawable icon = null;

        // The type is compared with each enum value in turn. A type that matches none leaves the
        // title, description and icon null and keeps the layout's own intervals title.
        if (scoreVariableModel.getType() == Definitions.typeVariableScore.speedingTypeScore.getValue()){

            titleStr = context.getString(R.string.DRIVING_TYPE_CELL_TITLE);
            descriptionStr = context.getString(R.string.DRIVING_TYPE_SCORE_TEXT);
            icon = UtilsManager.getDrawableResourceByName(context, "speed_icon_01");

            intervalsLayoutTitle.setText(context.getString(R.string.SPEEDING_SCORE_DETAIL_TITLE));

        }else if (scoreVariableModel.getType() == Definitions.typeVariableScore.distanceTypeScore.getValue()){

            titleStr = context.getString(R.string.DISTANCE_TYPE_CELL_TITLE);
            descriptionStr = context.getString(R.string.DISTANCE_TYPE_SCORE_TEXT);
            icon = UtilsManager.getDrawableResourceByName(context, "dist_icon_01");

            intervalsLayoutTitle.setText(context.getString(R.string.DISTANCE_SCORE_DETAIL_TITLE));

        }else if (scoreVariableModel.getType() == Definitions.typeVariableScore.timeTypeScore.getValue()){

            titleStr = context.getString(R.string.TIME_TYPE_CELL_TITLE);
            descriptionStr = context.getString(R.string.TIME_TYPE_SCORE_TEXT);
            icon = UtilsManager.getDrawableResourceByName(context, "time_icon_01");

            intervalsLayoutTitle.setText(context.getString(R.string.TIME_SCORE_DETAIL_TITLE));
        }

        // The title slot of the score view is cleared, and the type title goes to titleTv instead.
        scoreView.updateTexts("", descriptionStr);

        titleTv.setText(titleStr);
        mainImageview.setImageDrawable(icon);

        scoreView.updateData(scoreVariableModel);

        int intervalsCount = scoreVariableModel.getScoreIntervals().size();
        // With no intervals the section is hidden, and the loop below adds nothing.
        intervalsLayout.setVisibility(intervalsCount == 0 ? View.GONE :  View.VISIBLE);

        int index = 0;
        for (ScoreIntervalModel scoreIntervalModel : scoreVariableModel.getScoreIntervals()){

            // Each row also receives the interval that follows it, and the last row gets null with
            // isLast true. With three intervals, rows 0 and 1 get intervals 1 and 2, and row 2
            // gets null.
            ScoreIntervalModel nextScoreIntervalModel = null;
            boolean isLast = index == (intervalsCount - 1);
            if (!isLast){
                nextScoreIntervalModel = scoreVariableModel.getScoreIntervals().get(index + 1);
            }

            ScoreIntervalLayout scoreIntervalLayout = new ScoreIntervalLayout(this);
            scoreIntervalLayout.showData(scoreIntervalModel, nextScoreIntervalModel, isLast, scoreVariableModel.getType());
            intervalsLayout.addView(scoreIntervalLayout);

            index++;
        }

        utilsManager.showTextScoreInterval(this, scoreVariableModel.getTotal(), null,null, null, totalTv, false, scoreVariableModel.getType());

        // A non-zero used amount gets a leading minus, so 15 shows as "-15 pts", while zero shows
        // as "0 pts" with no sign.
        usedPointsTv.setText(scoreVariableModel.getUsedPoints() != 0.0 ? String.format("-%.0f pts", scoreVariableModel.getUsedPoints()) : String.format("%.0f pts", scoreVariableModel.getUsedPoints()));

        startScoreTv.setText(String.format("%.0f pts", scoreVariableModel.getMaxPoints()));

        // Given points get a plus sign in the same way, so 20 shows as "+20 pts".
        givenPointsTv.setText(scoreVariableModel.getGivenPoints() != 0.0 ? String.format("+%.0f pts", scoreVariableModel.getGivenPoints()) : String.format("%.0f pts", scoreVariableModel.getGivenPoints()));

        // The subtotal is the start amount plus the given points, so 100 + 20 shows as "120 pts".
        subTotalScoreTv.setText(String.format("%.0f pts", scoreVariableModel.getMaxPoints() + scoreVariableModel.getGivenPoints()));

        scoreToDiscountTv.setText(scoreVariableModel.getUsedPoints() != 0.0 ? String.format("-%.0f pts", scoreVariableModel.getUsedPoints()) : String.format("%.0f pts", scoreVariableModel.getUsedPoints()));

        // The final total is the model's points value as stored, not a value computed from the
        // subtotal and used points shown above.
        totalScoreTv.setText(String.format("%.0f pts", scoreVariableModel.getPoints()));
    }
}
