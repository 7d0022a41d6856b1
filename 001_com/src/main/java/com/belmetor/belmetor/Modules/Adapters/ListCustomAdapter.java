/*
 * Base list adapter that holds the model list, inflater and context every subclass reads. By
 * default it binds a BaseModel's title and subtitle into a row holder cached on the view tag.
 * Subclasses set layoutId after calling this constructor, and getView inflates that layout.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.R;

import java.util.List;

public class ListCustomAdapter extends CustomAdapter {

    public ListCustomAdapter(Context context, List<? extends BaseModel> listData) {
        // The list is kept by reference, so changes the caller makes to it are seen on the next
        // bind.
        this.currentData = listData;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CustomRow row;

        View v = convertView;
        if (v == null) {

            row = new CustomRow();

            // The layout needs the mainImage, title and subTitle ids.
            v = this.inflater.inflate(layoutId, null);

            // imageRow is looked up here but not bound; subclasses such as CarDetailAdapter fill
            // it.
            row.imageRow = (ImageView)v.findViewById(R.id.mainImage);

            row.titleRow = (TextView)v.findViewById(R.id.title);

            row.subTitleRow = (TextView)v.findViewById(R.id.subTitle);

            v.setTag(row);

        } else {
            row = (CustomRow) v.getTag();
        }

        // Bound on every call, so a recycled row shows this position's item.
        BaseModel data = this.currentData.get(position);
        row.titleRow.setText(data.getTitle());
        row.subTitleRow.setText(data.getSubTitle());

        return v;
    }

    public static class CustomRow {
        TextView titleRow;
        TextView subTitleRow;
        ImageView imageRow;
    }
}
