/*
 * Serves as a base for list or grid screens. initializer first calls the initAdapter hook, then
 * binds currentAdapter and this click listener to collectionView if a subclass has set that view.
 * initAdapter, onRefresh and onItemClick do nothing here and are meant for subclasses to override.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belmetor.belmetor.Modules.Adapters.CustomAdapter;

public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected AbsListView collectionView;
    protected CustomAdapter currentAdapter;
    protected boolean refresheable;

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);

        initAdapter();

        // collectionView must be assigned by the time initAdapter returns. Otherwise nothing is
        // bound and clicks are not delivered.
        if(this.collectionView != null) {
            this.collectionView.setAdapter(this.currentAdapter);
            this.collectionView.setOnItemClickListener(this);
        }
    }

    protected void initAdapter() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
