/*
 * Loads into a WebView the address passed as the PARAM_1 extra, with JavaScript enabled, inside
 * the shared base screen marked as a navigation activity.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.R;

public class TermsConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState){

        activityId = R.layout.activity_terms_conditions;

        navigationActivity = true;

        super.onCreate(savedInstanceState);
    }

    protected void initializer(Bundle savedInstanceState){

        super.initializer(savedInstanceState);

        Bundle args = getIntent().getExtras();

        String url = args.getString(Definitions.PARAM_1);

        WebView mainWebview = (WebView) findViewById(R.id.mainWebview);
        // If the layout has no mainWebview, nothing is loaded and the screen stays empty.
        if (mainWebview != null){
            mainWebview.getSettings().setJavaScriptEnabled(true); // enable javascript
            mainWebview.loadUrl(url);
        }
    }
}
