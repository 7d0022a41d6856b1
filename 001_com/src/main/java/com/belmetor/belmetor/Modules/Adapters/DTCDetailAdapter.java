/*
 * Lists DTCDetailModel items as a code and a description, with the code's container painted in the
 * app's red color on each bind. Data, inflater and count come from ListCustomAdapter. The
 * constructor's context assignment repeats what the superclass constructor already does.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCDetailModel;
import com.belmetor.belmetor.R;

import java.util.List;

public class DTCDetailAdapter extends ListCustomAdapter {
    public DTCDetailAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        this.layoutId = R.layout.row_detail_dtc_layout;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DTCDetailRow row;
        // Items must be DTCDetailModel instances; codeTv shows the code and descTv shows the
        // title.
        DTCDetailModel data = (DTCDetailModel)this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new DTCDetailRow();

            v = this.inflater.inflate(layoutId, null);

            row.codeLayout = (LinearLayout)v.findViewById(R.id.codeLayout);

            row.codeTv = (TextView)v.findViewById(R.id.codeTv);
            row.descTv = (TextView)v.findViewById(R.id.descTv);
            row.moreButton = (Button)v.findViewById(R.id.moreButton);

            v.setTag(row);

        } else {
            row = (DTCDetailRow) v.getTag();
        }

        row.codeTv.setText(data.getCode());
        row.descTv.setText(data.getTitle());

        // Set on each bind, so every row's code area shows the same red whatever the item holds.
        row.codeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.red_color));

        return v;
    }

    /**
     * The holder is kept as the view tag and also holds the container whose background is
     * recolored.
     */
    public static class DTCDetailRow {
        LinearLayout codeLayout;
        TextView codeTv;
        TextView descTv;
        Button moreButton;
    }
}
