/*
 * Lists ScoreVariableModel items with points, maximum points, a title, an icon and a ScoreLayout
 * chart. The variable's type picks the title, subtitle and icon from the speeding, distance and
 * time cases, and the ScoreLayout then receives the subtitle and the whole model. Resources are
 * looked up through the adapter's context, and a fresh UtilsManager is made on each call.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Layouts.ScoreLayout;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.List;

public class InfoScoreAdapter extends ListCustomAdapter {
    public InfoScoreAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        layoutId = R.layout.row_info_score_layout;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        UtilsManager _utils = new UtilsManager();
        InfoScoreRow row;
        ScoreVariableModel data = (ScoreVariableModel)this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new InfoScoreRow();

            v = this.inflater.inflate(layoutId, null);

            row.titleTv = (TextView)v.findViewById(R.id.titleTv);
            row.pointsTv = (TextView)v.findViewById(R.id.pointsTv);
            row.maxPointsTv = (TextView)v.findViewById(R.id.maxPointsTv);

            row.mainImageview = (ImageView)v.findViewById(R.id.mainImageview);

            row.scoreView = (ScoreLayout)v.findViewById(R.id.scoreView);

            v.setTag(row);

        } else {
            row = (InfoScoreRow) v.getTag();
        }

        // Points print rounded to whole numbers in the default locale, so 12.6 shows as "13".
        row.pointsTv.setText(String.format("%.0f", data.getPoints()));
        // The maximum fills the MAX_POINTS_FORMAT resource string, whose placeholder must accept
        // the type getMaxPoints returns.
        row.maxPointsTv.setText(String.format(this.context.getString(R.string.MAX_POINTS_FORMAT), data.getMaxPoints()));

        // These start as null, so a type that matches none of the three cases leaves the title
        // empty and the icon cleared instead of keeping a recycled row's values.
        String title = null, subTitle = null;
        Drawable mainImg = null;
        // Compares the raw int type with each enum constant's value, and the first match wins.
        if (data.getType() == Definitions.typeVariableScore.speedingTypeScore.getValue()){
            title = this.context.getString(R.string.DRIVING_TYPE_CELL_TITLE);
            subTitle = this.context.getString(R.string.DRIVING_TYPE_SCORE_TEXT);
            // Icons are fetched by drawable name, so these names must match drawable resources;
            // the compiler cannot check them.
            mainImg = _utils.getDrawableResourceByName(this.context, "speed_icon_01");
        } else if (data.getType() == Definitions.typeVariableScore.distanceTypeScore.getValue()){
            //Distancia
            title = this.context.getString(R.string.DISTANCE_TYPE_CELL_TITLE);
            subTitle = this.context.getString(R.string.DISTANCE_TYPE_SCORE_TEXT);
            mainImg = _utils.getDrawableResourceByName(this.context, "dist_icon_01");
        } else if (data.getType() == Definitions.typeVariableScore.timeTypeScore.getValue()){
            //Tiempo de Conduccion
            title = this.context.getString(R.string.TIME_TYPE_CELL_TITLE);
            subTitle = this.context.getString(R.string.TIME_TYPE_SCORE_TEXT);
            mainImg = _utils.getDrawableResourceByName(this.context, "time_icon_01");
        }

        // The title slot of the chart gets an empty string, and the subtitle is null for an
        // unmatched type.
        row.scoreView.updateTexts("",subTitle);

        row.titleTv.setText(title);
        row.mainImageview.setImageDrawable(mainImg);

        // The whole model is handed to the chart on every bind, so a recycled row redraws for this
        // position.
        row.scoreView.updateData(data);

        return v;
    }

    public static class InfoScoreRow {
        TextView titleTv;
        TextView pointsTv;
        TextView maxPointsTv;
        ScoreLayout scoreView;
        ImageView mainImageview;
    }
}
