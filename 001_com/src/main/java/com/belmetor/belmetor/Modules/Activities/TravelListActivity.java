/*
 * Hosts the trip list fragment and gives it a time window, taken from the intent, plus an optional
 * pagination flag.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Fragments.TravelListFragment;
import com.belmetor.belmetor.R;

public class TravelListActivity extends BaseActivity {
    /**
     * Window bounds read from the intent; a missing key reads as 0.
     */
    long topLimit, bottomLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_travel_list;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        this.bottomLimit = getIntent().getExtras().getLong(Definitions.PARAM_0_KEY);
        this.topLimit = getIntent().getExtras().getLong(Definitions.PARAM_1_KEY);
        boolean enablePagination = false;
        if(getIntent().getExtras().containsKey(Definitions.PARAM_2_KEY)) {
            enablePagination = getIntent().getExtras().getBoolean(Definitions.PARAM_2_KEY);
        }


        // The fragment is configured and made visible only when both bounds are non-zero;
        // otherwise its defaults are left as they are.
        if (this.topLimit != 0 && this.bottomLimit != 0) {
            TravelListFragment fragment = ((TravelListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment));
            fragment.setTopLimit(this.topLimit);
            fragment.setBottomLimit(this.bottomLimit);
            fragment.setEnablePagination(enablePagination);
            fragment.setFragmentVisible(true);
        }
    }

    /**
     * Empty override, so this hook does nothing for this screen.
     */
    @Override
    protected void trackPageView() {

    }

}
