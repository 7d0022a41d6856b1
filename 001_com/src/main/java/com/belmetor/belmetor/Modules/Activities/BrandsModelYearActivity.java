/*
 * Lets the user pick a year for the chosen brand and model, then posts the vehicle setup and
 * returns to the start screen. initializer builds the year list and reads the extras from the
 * model screen: brand and model each arrive as an object or as free text. Tapping a row stores
 * selectedYear. The save button posts brand, model and year, using a uuid when an object is
 * present and free text otherwise. On success the app opens InitActivity and closes this screen;
 * on error it only hides the loading overlay.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Adapters.BrandModelYearAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModel;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrandsModelYearActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ArrayList<String> years;
    String selectedYear;
    BrandModelYearAdapter adapter;
    BrandModel currentBrand;
    BrandModelModel currentModel;
    String code;
    String brand;
    String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_brands_model_year;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        years = new ArrayList<>();
        // A fixed range from 2015 down to 2000, newest first: 16 entries, with position 0 being
        // "2015".
        for (int i = 2015; i >= 2000; i--) {
            years.add("" + i);
        }
        this.code = getIntent().getExtras().getString(Definitions.PARAM_1);
        this.currentBrand = getIntent().getExtras().getParcelable(Definitions.PARAM_2);
        // PARAM_3 holds a model object when a listed model was tapped. PARAM_5 holds a model name
        // when one was typed in the dialog.
        this.currentModel = getIntent().getExtras().getParcelable(Definitions.PARAM_3);
        this.brand = getIntent().getExtras().getString(Definitions.PARAM_4);
        this.model = getIntent().getExtras().getString(Definitions.PARAM_5);
        TextView brandTextView = (TextView) findViewById(R.id.brandTextView);
        TextView modelTextView = (TextView) findViewById(R.id.modelTextView);
        ImageView brandImageView = (ImageView) findViewById(R.id.brandImageView);
        Button saveButton = (Button) findViewById(R.id.saveButton);
        ListView currentListView = (ListView)findViewById(R.id.currentListView);
        adapter = new BrandModelYearAdapter(context, years);
        currentListView.setAdapter(adapter);
        currentListView.setOnItemClickListener(this);
        // currentBrand is used here and on the image line without a null check, so a brand object
        // must be present.
        brandTextView.setText(currentBrand.getName());
        // A model typed in by the user arrives without a model object
        modelTextView.setText(currentModel != null ? currentModel.getName() : model);
        Picasso.with(context).load(currentBrand.getImg()).into(brandImageView);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeCar();
            }
        });
    }

    private void storeCar() {
        showLoading(getString(R.string.LOADING), null);
        JSONObject json = new JSONObject();
        try {
            if (currentBrand != null) {
                json.put(getString(R.string.brandKey), currentBrand.getUuid());
            } else if(brand != null) {
                json.put(Definitions.OTHER_BRAND_KEY, brand);
            }

            if (currentModel != null) {
                json.put(getString(R.string.vmodelKey), currentModel.getUuid());
            } else if (model != null) {
                json.put(Definitions.OTHER_MODEL_KEY, model);
            }
            // selectedYear stays null until a row is tapped. JSONObject.put with a null value
            // removes the key, so saving without a selection sends no year.
            json.put(getString(R.string.yearKey), selectedYear);

        } catch (Exception e) {

        }

        List<String> options = new ArrayList<>();
        // The setup code is the only option passed to requestPostData.
        options.add(this.code);

        currentDataManager.requestPostData(context,
                Definitions.typeData.setupData, false, options, json, new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        hideLoading();
                        Intent intent = new Intent(BrandsModelYearActivity.this, InitActivity.class);
                        // The start screen opens with FLAG_ACTIVITY_NEW_TASK, and finish() removes
                        // this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.gc();
                        finish();
                    }
                }, new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        // On error the loading overlay is hidden and no error message is shown.
                        hideLoading();
                    }
                }, onNoConnectionClosure());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice. A later tap overwrites it.
        selectedYear = years.get(position);
    }
}
