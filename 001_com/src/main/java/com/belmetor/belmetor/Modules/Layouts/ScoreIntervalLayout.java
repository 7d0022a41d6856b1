/*
 * Compound view showing one score interval as a title, a description and a points deduction.
 * showData passes the interval, and the next interval's text when there is one, to UtilsManager to
 * fill the title and description.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreIntervalModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class ScoreIntervalLayout extends LinearLayout {

    // Views
    TextView titleTv;
    TextView descriptionTv;
    TextView scoreTv;
    Context context;

    public ScoreIntervalLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.score_interval_layout, this, true);

        titleTv = (TextView)findViewById(R.id.titleTv);
        descriptionTv = (TextView)findViewById(R.id.descriptionTv);
        scoreTv = (TextView)findViewById(R.id.scoreTv);
    }

    /**
     * si must be non-null. siNext may be null, and then null is passed as the next interval's
     * text.
     */
    public void showData(ScoreIntervalModel si, ScoreIntervalModel siNext, boolean isLast, int scoreType) {
        new UtilsManager().showTextScoreInterval(context, si.getValue(), si.getIntervalText(),
                siNext != null ? siNext.getIntervalText() : null, titleTv, descriptionTv, isLast, scoreType);

        // Points are shown negated with no decimals, rounding half up; for example, 12.5 becomes
        // -13 pts.
        scoreTv.setText(String.format("-%.0f pts", si.getPoints()));
    }
}
