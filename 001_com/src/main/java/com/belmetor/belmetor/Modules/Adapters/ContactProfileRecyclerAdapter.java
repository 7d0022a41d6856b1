/*
 * A RecyclerView adapter that reports zero items, so a RecyclerView using it shows nothing and
 * never asks it to create or bind holders.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class ContactProfileRecyclerAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
