/*
 * A screen built on this package's ListActivity that shows the day-score layout with navigation
 * enabled. initializer only defers to the parent class.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;

import com.belmetor.belmetor.R;

public class DayScoreActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_day_score;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
    }
}
