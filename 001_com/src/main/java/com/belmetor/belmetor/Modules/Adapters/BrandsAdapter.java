/*
 * Binds BrandModel items to cells that show a brand name and a logo. The model list and inflater
 * come from ListCustomAdapter, and this class only swaps in the cell layout and its own getView.
 * Picasso loads each logo asynchronously from the model's image address.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModel;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandsAdapter extends ListCustomAdapter {

    public BrandsAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        layoutId = R.layout.cell_brand_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BrandRow row;
        // Items must be BrandModel instances; any other BaseModel in the list fails this cast.
        BrandModel data = (BrandModel) this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new BrandRow();

            v = this.inflater.inflate(layoutId, null);

            row.brandTextView = (TextView) v.findViewById(R.id.brandTextView);
            row.brandImageView = (ImageView) v.findViewById(R.id.brandImageView);
            v.setTag(row);

        } else {
            row = (BrandRow) v.getTag();
        }

        final BrandRow fRow = row;
        final BrandModel fData = data;

        row.brandTextView.setText(fData.getName());

        // getImg must not be null here, since length() is called on it. An empty string clears the
        // image, so a recycled cell does not keep the previous brand's logo.
        if (fData.getImg().length() > 0){
            Picasso.with(this.context)
                    .load(data.getImg())
                    .into(fRow.brandImageView);
        } else {
            row.brandImageView.setImageBitmap(null);
        }

        return v;
    }

    public static class BrandRow {
        TextView brandTextView;
        ImageView brandImageView;
    }
}
