package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.Helpers.TravelDataListModel;
import com.belmetor.belmetor.R;

import java.util.List;

/**
 * Custom adapter for a row layout
 */
public class TravelDetailAdapter extends ListCustomAdapter {

    //region Constructor
    public TravelDetailAdapter(Context context, List<? extends BaseModel> data) {
        // layoutId is left as the base adapter sets it. That layout must contain the title and
        // subTitle TextViews that getView looks up.
        super(context, data);


    }

    //endregion

    //region Public Method
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item in currentData must be a TravelDataListModel. Otherwise the cast in getView
        // throws ClassCastException when a row is bound.
        CustomRow row;
        View returnView;

        //you haven't declared any row yet - so it's null
        if (convertView == null) {

            //create your row and a viewHolder object based on the class declared earlier
            row = new CustomRow();

            //initialize your row with your desired layout
            returnView = inflater.inflate(layoutId, null);

            //This is an important part.
            //You need to initialize your viewHolder with the content
            //you've declared earlier in your row
            row.titleRow = (TextView) returnView.findViewById(R.id.title);
            row.subTitleRow = (TextView) returnView.findViewById(R.id.subTitle);
            returnView.setTag(row);

        } else {

            //get your viewHolder
            row = (CustomRow) convertView.getTag();
            returnView = convertView;


        }

        //get your object, and show it in a new or a recycled row
        TravelDataListModel item = (TravelDataListModel) currentData.get(position);
        row.titleRow.setText(item.getTitle());
        row.subTitleRow.setText(item.getSubTitle());
        return returnView;
    }
    //endregion
}
