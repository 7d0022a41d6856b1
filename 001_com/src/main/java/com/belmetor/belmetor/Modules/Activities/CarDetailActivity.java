/*
 * Shows a vehicle detail screen. The layout id and navigation flag are set before the base
 * onCreate runs. initializer looks up the brand image view and the brand-model text view, and the
 * car_detail menu is inflated into the action bar.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.R;

public class CarDetailActivity extends BaseActivity {

    VehicleModel currentVehicle;
    ImageView brandImageView;
    TextView brandModelTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_car_detail;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        brandImageView = (ImageView)findViewById(R.id.brandImageView);
        brandModelTextView = (TextView)findViewById(R.id.brandModelTextView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.car_detail, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

}
