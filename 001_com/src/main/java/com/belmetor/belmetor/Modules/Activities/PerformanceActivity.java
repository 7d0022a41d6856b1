/*
 * Screen whose layout and navigation flag are set before the inherited creation runs; its
 * page-view tracking hook is empty.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;

import com.belmetor.belmetor.R;

public class PerformanceActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activityId = R.layout.activity_performance;
        navigationActivity=true;


        super.onCreate(savedInstanceState);




    }



    @Override
    protected void trackPageView(){

    }

}
