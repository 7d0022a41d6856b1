/*
 * Shows the vehicle brands in a pull-to-refresh list and passes the chosen one on.
 * BaseActivity.onCreate calls initializer, which binds the views and reads the code from the
 * launching intent. onResume then calls requestData only when no rows are held, and onRefresh
 * calls it on every swipe. Both request closures stop the spinner and hide the loading screen; the
 * success one first hands the list to showData, which stores it as the currentDataList that
 * onItemClick indexes into.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belmetor.belmetor.Modules.Adapters.BrandsAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelResponse;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the vehicle brands. Tapping a brand opens BrandsModelActivity with the activation code
 * (PARAM_1) and the brand (PARAM_2).
 */
public class BrandsActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    AbsListView brandsList;
    BrandsAdapter adapter;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields must be set before super.onCreate reads them; with activityId still 0,
        // setContentView would get no valid layout.
        activityId = R.layout.activity_brands;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * The same list goes to the shared currentDataList field and to the adapter, so onResume's
     * emptiness check and onItemClick's lookup see exactly the rows on screen. A null list makes
     * the adapter show nothing.
     */
    protected void showData(List<? extends BaseModel> currentDataList) {
        this.currentDataList = currentDataList;
        adapter.setCurrentData(this.currentDataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the model screen keeps the list; onRefresh reloads it.
        if (currentDataList == null || currentDataList.size() == 0) {
            requestData();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // This loading screen is closed by hideLoading in whichever closure DataManager runs,
        // including BaseActivity's no-connection closure.
        showLoading(getString(R.string.LOADING), null);
        JSONObject json = new JSONObject();
        try {
            json.put(getString(R.string.perPageKey), getString(R.string.allKey));
            json.put(Definitions.SORT_KEY, Definitions.SORT_NAME_KEY);
        } catch (Exception e) {

        }

        // The success closure receives the answer, the error closure an ErrorModel, and the
        // no-connection closure from BaseActivity offers a retry.
        currentDataManager.requestData(context,
                Definitions.typeData.brandsData, true, null, json, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                List<BrandModel> values = null;
                // Any other kind of answer leaves values null, so showData empties the list rather
                // than failing on a cast.
                if (data instanceof BrandModelResponse) {
                    values = ((BrandModelResponse) data).getBrands();
                }

                showData(values);
                // This ends the spinner started by a swipe; on a load that did not start from a
                // swipe it has nothing to stop.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                // showData is not called on error, so the list keeps its previous rows. The error
                // is shown with no dismiss action.
                showError((ErrorModel) data, null);
            }
        }, onNoConnectionClosure());
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        brandsList = (AbsListView) findViewById(R.id.currentListView);
        // currentDataList is still null here, so the list stays empty until the first showData.
        adapter = new BrandsAdapter(context, currentDataList);
        brandsList.setAdapter(adapter);
        brandsList.setOnItemClickListener(this);
        // The code is read once here and forwarded unchanged by onItemClick.
        code = getIntent().getExtras().getString(Definitions.PARAM_1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString(Definitions.PARAM_1, this.code);
        // position indexes currentDataList directly, which lines up with the adapter because
        // showData gives both the same list. The brand travels as a Parcelable, so it is written
        // and read in BaseModel's parcel order.
        bundle.putParcelable(Definitions.PARAM_2, this.currentDataList.get(position));
        Intent intent = new Intent(this, BrandsModelActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, a swipe reloads even when rows are already shown.
        requestData();
    }
}
