/*
 * Shows one row per day's score: a formatted date, points against the maximum, and one of two
 * indicators. Normally a progress bar shows the share of maximum points; when the day carries a
 * penalty, an overlay naming the penalty takes the bar's place. Formatting helpers come from a
 * UtilsManager made on each call, and items must be ScoreModel instances from ListCustomAdapter's
 * list.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.List;

public class DayScoreAdapter extends ListCustomAdapter {

    public DayScoreAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        layoutId = R.layout.row_day_score_layout;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        UtilsManager _utils = new UtilsManager();
        InfoScoreRow row;
        ScoreModel data = (ScoreModel)this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new InfoScoreRow();

            v = this.inflater.inflate(layoutId, null);

            row.dateTv = (TextView)v.findViewById(R.id.dateTv);
            row.pointsTv = (TextView)v.findViewById(R.id.pointsTv);

            row.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

            row.penaltyOverlayLayout = (FrameLayout)v.findViewById(R.id.penaltyOverlayLayout);
            row.penaltyScoreTv = (TextView)v.findViewById(R.id.penaltyScoreTv);

            v.setTag(row);

        } else {
            row = (InfoScoreRow) v.getTag();
        }

        // Any penalty value other than noPenalty's shows the overlay with its title. The bar's
        // visibility is derived from the overlay's afterwards, so the two are always opposites.
        if (data.getPenaltyValue() != Definitions.typePenalty.noPenalty.getValue()) {
            row.penaltyOverlayLayout.setVisibility(View.VISIBLE);
            row.penaltyScoreTv.setText(_utils.stringTitleFromTypePenalty(this.context, data.getPenaltyValue()));
        } else {
            row.penaltyOverlayLayout.setVisibility(View.GONE);
        }

        row.progressBar.setVisibility(row.penaltyOverlayLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        row.dateTv.setText(_utils.formatScoreDashBoardDate(data.getDay()));

        // The amount prints with no decimals, followed by the MAX_POINTS_FORMAT string filled with
        // the maximum; for example, an amount of 73.6 gives "74 " before the formatted maximum.
        // String.format without a locale uses the device's default locale.
        String pointsStr =  String.format("%.0f ",data.getAmount()) + String.format(this.context.getString(R.string.MAX_POINTS_FORMAT), data.getMaxPoints());
        row.pointsTv.setText(pointsStr);

        // Progress is the percentage of maximum points, truncated toward zero: 45 of 60 gives 75,
        // and 59.9 of 100 gives 59. With a zero maximum the floating division gives infinity or
        // NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int progress = (int)(100.f*(data.getAmount()/data.getMaxPoints()));
        // The animated setProgress overload exists only from API 24 (N); older devices use the
        // plain setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            row.progressBar.setProgress(progress, true);
        }
        else
        {
            row.progressBar.setProgress(progress);
        }

        return v;
    }

    public static class InfoScoreRow {
        TextView dateTv;
        TextView pointsTv;
        TextView penaltyScoreTv;

        FrameLayout penaltyOverlayLayout;

        ProgressBar progressBar;
    }
}
