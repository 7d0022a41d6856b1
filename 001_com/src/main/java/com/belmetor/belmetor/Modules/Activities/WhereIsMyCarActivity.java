/*
 * Sets only its layout and navigation flag before the base class's onCreate, and its page-tracking
 * hook is empty.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;

import com.belmetor.belmetor.R;

public class WhereIsMyCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_where_is_my_car;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void trackPageView() {

    }
}
