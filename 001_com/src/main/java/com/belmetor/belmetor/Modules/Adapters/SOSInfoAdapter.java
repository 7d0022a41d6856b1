package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSInfoModel;
import com.belmetor.belmetor.R;

import java.util.List;

/**
 * Custom adapter for a row layout
 */
public class SOSInfoAdapter extends ListCustomAdapter {

    //region Constructor
    public SOSInfoAdapter(Context context, List<? extends BaseModel> data) {
        // layoutId is assigned after super() returns, so every new row this adapter inflates uses
        // row_sos_info_layout.
        super(context, data);
        this.layoutId = R.layout.row_sos_info_layout;

    }

    //endregion

    //region Public Method

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //you don't need to declare a new row each time.
        SOSInfoModel sosInfo = (SOSInfoModel) currentData.get(position);
        SOSInfoRow row;

        //you haven't declared any row yet - so it's null
        if (convertView == null) {

            //create your row and a viewHolder object based on the class declared earlier
            row = new SOSInfoRow();

            //initialize your row with your desired layout
            convertView = inflater.inflate(layoutId, null);

            //This is an important part.
            //You need to initialize your viewHolder with the content
            //you've declared earlier in your row     
            row.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            row.subTitleTv = (TextView) convertView.findViewById(R.id.subTitleTv);
            row.mainImageView = (ImageView) convertView.findViewById(R.id.mainImage);

            //attach viewHolder and convertView
            convertView.setTag(row);

        } else {
            //get your viewHolder
            row = (SOSInfoRow) convertView.getTag();
        }

        //set the title of row
        row.titleTv.setText(sosInfo.getTitle());
        //set the subTitle of row
        row.subTitleTv.setText(sosInfo.getSubTitle());


        // This sets the alpha of the parent's shared background, not the row's. Every bind writes
        // the same value, so the whole list drops to 128 of 255, about half opacity, while
        // listActive is false.
        if (parent != null && parent.getBackground() != null)
            parent.getBackground().setAlpha(listActive ? 255 : 128);

        // The drawable is set on every bind, including recycled views, so a reused row never keeps
        // the previous item's image.
        row.mainImageView.setImageDrawable(sosInfo.getImageDrawable());

        // The returned view carries its SOSInfoRow tag, so a later recycled call can skip the
        // findViewById lookups.
        return convertView;
    }

    //endregion

    //region Nested Class
    //just create a class for your elements - connect it to row layout
    public static class SOSInfoRow {
        TextView titleTv;
        TextView subTitleTv;
        ImageView mainImageView;
    }
    //endregion


}
