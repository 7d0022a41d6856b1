/*
 * Lists the vehicle models of one brand and lets the user pick one or type a model that is not
 * listed, then opens the year screen. initializer reads the intent extras into code, currentItem
 * and brand and wires the list, adapter and button. requestData builds its filter from currentItem
 * or brand, so it relies on initializer having filled those fields. Both request outcomes end the
 * loading state and stop the swipe spinner. onResume fetches only while the list is empty, and
 * pull-to-refresh reloads on demand.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Adapters.BrandsModelAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModelResponse;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import java.util.List;

import org.json.JSONObject;

public class BrandsModelActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    ListView brandsModelList;
    Button otherModelButton;
    BrandsModelAdapter adapter;
    String brand;
    BrandModel currentItem;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id and navigation flag are assigned before super.onCreate so they are already
        // set when the base class's onCreate runs.
        activityId = R.layout.activity_brands_model;
        navigationActivity = true;
        super.onCreate(savedInstanceState);

    }

    /**
     * Replaces the shared list and hands it to the adapter. values can be null when the response
     * had another type, and that null is passed on as well.
     */
    protected void showData(List<? extends  BaseModel> currentDataList) {
        this.currentDataList = currentDataList;
        adapter.setCurrentData(this.currentDataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is fetched only while nothing is loaded, so coming back from the year screen keeps
        // the current list. Pull-to-refresh is the way to reload it.
        if(currentDataList == null || currentDataList.size() == 0) {
            requestData();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        showLoading(getString(R.string.LOADING), null);
        JSONObject json = new JSONObject();
        try {
            JSONObject filterJson = new JSONObject();
            // The brand object's uuid takes priority. The free-text brand under OTHER_BRAND_KEY is
            // used only when no brand object came in. With neither, the filter stays an empty JSON
            // object.
            if (this.currentItem != null) {
                filterJson.put(getString(R.string.brandKey), this.currentItem.getUuid());
            } else if (this.brand != null) {
                filterJson.put(Definitions.OTHER_BRAND_KEY, this.brand);
            }

            // The filter is sent as a JSON string nested inside the outer object, not as a nested
            // object.
            String filter = filterJson.toString();
            // Asks for every record in one page, sorted by name.
            json.put(getString(R.string.perPageKey), getString(R.string.allKey));
            json.put(getString(R.string.filterKey), filter);
            json.put(Definitions.SORT_KEY, Definitions.SORT_NAME_KEY);
        } catch (Exception e) {


        }

        currentDataManager.requestData(context,
                Definitions.typeData.brandsModelData, true, null, json, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                BrandModelModelResponse response;
                List<BrandModelModel> values = null;
                // A payload of any other type leaves values null.
                if (data instanceof BrandModelModelResponse) {
                    response =  (BrandModelModelResponse) data;
                    if (response != null) {
                        values = response.getModels();
                    }
                }

                showData(values);
                // Ending the refresh and the loading overlay here and in the error callback closes
                // the loading state that requestData opened, whichever way the request ends.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object data) {
                super.runWithParameters(data);
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                // Casts the error payload to ErrorModel. A payload of another type would throw
                // ClassCastException.
                showError((ErrorModel) data, null);
            }
        }, onNoConnectionClosure());

    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        brandsModelList =(ListView)findViewById(R.id.currentListView);
        TextView brandTextView = (TextView) findViewById(R.id.brandTextView);
        // currentDataList may still be null at this point. showData supplies the real list once
        // the response arrives.
        adapter = new BrandsModelAdapter(context, currentDataList);
        brandsModelList.setAdapter(adapter);
        brandsModelList.setOnItemClickListener(this);
        // PARAM_1 holds the code, PARAM_2 the brand object and PARAM_4 the free-text brand.
        // getExtras() must not be null here.
        code = getIntent().getExtras().getString(Definitions.PARAM_1);
        currentItem = getIntent().getExtras().getParcelable(Definitions.PARAM_2);
        brand = getIntent().getExtras().getString(Definitions.PARAM_4);
        // currentItem is dereferenced without a check, so this screen needs a brand object in
        // PARAM_2.
        brandTextView.setText(currentItem.getName());
        otherModelButton = (Button) findViewById(R.id.otherBrandButton);
        otherModelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertOtherModel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_brands_model, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString(Definitions.PARAM_1, this.code);
        bundle.putParcelable(Definitions.PARAM_2, this.currentItem);
        // position indexes currentDataList, the same list the adapter shows, so the tapped row
        // maps to the model that is sent under PARAM_3.
        bundle.putParcelable(Definitions.PARAM_3, this.currentDataList.get(position));
        Intent intent = new Intent(this, BrandsModelYearActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Builds a non-cancelable dialog with a text field for a model that is missing from the list.
     */
    private void showAlertOtherModel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.OTHER_MODEL));
        alert.setMessage(context.getString(R.string.OTHER_MODEL_MESSAGE));
        final EditText inputModel = new EditText(context);
        inputModel.setTextAppearance(context, R.style.loginEditText);
        inputModel.setHint(context.getString(R.string.OTHER_MODEL));
        inputModel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // setMargins takes pixels, so these are 10 px on each side.
        lp.setMargins(10, 10, 10, 10);
        inputModel.setLayoutParams(lp);
        alert.setView(inputModel);


        alert.setButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String model = inputModel.getText().toString();
                // toString() on the field text never yields null, so an empty entry also goes
                // through. The year screen then receives an empty model name.
                if (model != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Definitions.PARAM_1, code);
                    // Sends either the brand object or the free-text brand, plus the typed model
                    // under PARAM_5. PARAM_3 is left out, which makes the year screen show the
                    // typed name.
                    if (currentItem != null) {
                        bundle.putParcelable(Definitions.PARAM_2, currentItem);
                    } else if (brand != null){
                        bundle.putString(Definitions.PARAM_4, brand);
                    }
                    bundle.putString(Definitions.PARAM_5, model);
                    Intent intent = new Intent(BrandsModelActivity.this, BrandsModelYearActivity.class);
                    intent.putExtras(bundle);
                    BrandsModelActivity.this.startActivity(intent);
                }
            }
        });
        // Cancel adds nothing beyond the dialog's own dismissal.
        alert.setButton2(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Together with the next line, this means the dialog can be closed only through its two
        // buttons.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
