/*
 * A feedback screen that only sets its layout and navigation flag before the base onCreate runs.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;

import com.belmetor.belmetor.R;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_feedback;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }
}
