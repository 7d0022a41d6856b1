/*
 * One row of a trip score breakdown: a title, a score written as x/10, and a progress bar tinted
 * by the score. Each constructor inflates trip_score_detail_layout and caches the same three
 * views. showData then fills them from a TravelScoreInfoDataModel, which must be non-null.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelScoreInfoDataModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class TripScoreDetailLayout extends LinearLayout {

    Context context;
    TextView titleTv, scoreTv;
    ProgressBar progressBar;
    ScoreVariableModel currentData;

    public TripScoreDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trip_score_detail_layout, this, true);
        this.titleTv = (TextView) findViewById(R.id.titleTv);
        this.scoreTv = (TextView) findViewById(R.id.scoreTv);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    public TripScoreDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trip_score_detail_layout, this, true);
        this.titleTv = (TextView) findViewById(R.id.titleTv);
        this.scoreTv = (TextView) findViewById(R.id.scoreTv);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    public TripScoreDetailLayout(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trip_score_detail_layout, this, true);
        this.titleTv = (TextView) findViewById(R.id.titleTv);
        this.scoreTv = (TextView) findViewById(R.id.scoreTv);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    public void showData(TravelScoreInfoDataModel info){

        UtilsManager utilsManager = new UtilsManager();
        // The title is upper-cased and passed to UtilsManager.getStringResourceByName, and the
        // returned text is what gets displayed.
        this.titleTv.setText(utilsManager.getStringResourceByName(this.context, info.getTitle().toUpperCase()));

        // Cast float to int, eliminar los decimales (round down)
        float value = info.getScore();
        // Formats with one decimal through String.format, which uses the default locale, so the
        // separator may be a comma. For example, 7.5 shows 7.5/10 and sets progress to 75.
        this.scoreTv.setText(String.format("%.1f/10", value));
        this.progressBar.setProgress((int) (value * 10f));


        // Maps the score to a hue fraction: 0 gives about 0.88 and 10 gives about 1.35, and a
        // negative score is treated as 0.
        double hue = (Math.max(value,0)*12.0f-30.0f)/255.0f + 1.0f;
        // Acotar siempre el valor betwwn 0 and 1
        int valueColor = Color.HSVToColor(new float[]{(float) (hue % 1.0 * 360.0),1,0.7f});

        // Tints only the filled part of the bar.
        progressBar.setProgressTintList(ColorStateList.valueOf(valueColor));
    }

}
