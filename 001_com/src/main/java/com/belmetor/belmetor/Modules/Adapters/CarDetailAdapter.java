/*
 * Lists DTCModel items with a title and a status icon picked from the item's health status. It
 * reuses ListCustomAdapter's CustomRow holder and fills only the title and image fields. The model
 * list, inflater and item count are inherited.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCModel;
import com.belmetor.belmetor.R;

import java.util.List;

public class CarDetailAdapter extends ListCustomAdapter {
    public CarDetailAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        this.layoutId = R.layout.row_dtc_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CustomRow row;
        DTCModel data = (DTCModel) this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new CustomRow();

            v = this.inflater.inflate(layoutId, null);

            // The row layout must hold views with the title and dtcStatusImageView ids;
            // subTitleRow in the shared holder stays null here.
            row.titleRow = (TextView) v.findViewById(R.id.title);
            row.imageRow = (ImageView) v.findViewById(R.id.dtcStatusImageView);

            v.setTag(row);

        } else {
            row = (CustomRow) v.getTag();
        }

        row.titleRow.setText(data.getTitle());

        // Maps each status to its drawable: ok gives the ok icon, warning the warning icon, and
        // danger the error icon. Any other status value leaves the image untouched, so a recycled
        // row keeps whatever icon it last showed.
        Definitions.typeHealthVehicleStatus status = data.status();
        if (status == Definitions.typeHealthVehicleStatus.ok) {
            row.imageRow.setImageResource(R.drawable.carhealth_status_ok);
        } else if (status == Definitions.typeHealthVehicleStatus.warning) {
            row.imageRow.setImageResource(R.drawable.carhealth_status_warning);
        } else if (status == Definitions.typeHealthVehicleStatus.danger) {
            row.imageRow.setImageResource(R.drawable.carhealth_status_error);
        }

        return v;
    }

}
