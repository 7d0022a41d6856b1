/*
 * Lists BrandModelModel items by name, one text row each. It reuses the row layout of
 * BrandModelYearAdapter but reads from ListCustomAdapter's model list, so count and item lookup
 * are inherited. Recycled rows get their holder back from the view tag.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModel;
import com.belmetor.belmetor.R;

import java.util.List;

public class BrandsModelAdapter extends ListCustomAdapter {
    private int selectedIndex = -1;

    public BrandsModelAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        this.layoutId = R.layout.row_brand_model_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BrandModelRow row;
        // The cast requires every item in the list to be a BrandModelModel.
        BrandModelModel data = (BrandModelModel) this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new BrandModelRow();

            v = this.inflater.inflate(layoutId, null);

            row.brandModelTextView = (TextView) v.findViewById(R.id.brandModelTextView);
            v.setTag(row);

        } else {
            row = (BrandModelRow) v.getTag();
        }

        // Set on every call, so a recycled row never shows the name of the item it held before.
        row.brandModelTextView.setText(data.getName());

        return v;
    }

    public static class BrandModelRow {
        TextView brandModelTextView;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }
}
