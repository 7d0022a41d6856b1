/*
 * Supplies a list view with models. The row count comes from the model list, each row's id is its
 * position, and getView reuses a recycled row or inflates layoutId, leaving subclasses to fill the
 * row.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;

import java.util.List;

/**
 * Base adapter over a list of models. Subclasses fill context, inflater and layoutId; a null list
 * shows as empty.
 */
public class CustomAdapter extends BaseAdapter {

    protected List<? extends BaseModel> currentData;
    protected LayoutInflater inflater;
    protected Context context;
    protected int layoutId;
    protected boolean listActive = true;

    public void setCurrentData(List<? extends BaseModel> currentData) {
        this.currentData = currentData;
    }

    public void setListActive(boolean listActive) {
        this.listActive = listActive;
    }

    @Override
    public int getCount() {
        return (this.currentData != null ? this.currentData.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return this.currentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (convertView != null ? convertView : this.inflater.inflate(layoutId, null));
    }
}
