/*
 * Shows a plain list of strings, one per row, in the brand/model row layout. Unlike the sibling
 * adapters it keeps its own string list and passes null as the model list to ListCustomAdapter, so
 * getCount, getItem and getView all read stringDataList instead of currentData. Rows are recycled
 * through the BrandModelRow holder stored as the view tag.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetor.belmetor.R;

import java.util.List;

public class BrandModelYearAdapter extends ListCustomAdapter {
    private int selectedIndex = -1;
    protected List<String> stringDataList;

    public BrandModelYearAdapter(Context context, List<String> listData) {
        super(context, null);
        this.stringDataList = listData;
        this.layoutId = R.layout.row_brand_model_layout;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows nothing instead of failing on size().
        return (this.stringDataList != null ? this.stringDataList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return this.stringDataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BrandModelRow row;
        String data = this.stringDataList.get(position);

        View v = convertView;
        if (v == null) {

            row = new BrandModelRow();

            v = this.inflater.inflate(layoutId, null);

            row.brandModelTextView = (TextView) v.findViewById(R.id.brandModelTextView);
            v.setTag(row);

        } else {
            row = (BrandModelRow) v.getTag();
        }

        row.brandModelTextView.setText(data);

        return v;
    }

    /**
     * The holder is cached as the row's tag, so a recycled row skips the findViewById lookup.
     */
    public static class BrandModelRow {
        TextView brandModelTextView;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }
}
