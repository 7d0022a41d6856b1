/*
 * Shows the SOS terms-and-conditions page in a WebView. Each time the screen is created, it
 * records in private preferences that the terms were read and that SOS is ready. The bottom bar
 * with the accept button can be hidden by the caller through the PARAM_1 extra. Accepting only
 * returns to the previous screen.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class SOSInfoActivity extends BaseActivity {

    /////////////////////////////////////////////////////////
    // Attributes

    Button acceptButton;
    RelativeLayout bottomLayout;

    /////////////////////////////////////////////////////////
    // App

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id and navigation flag are assigned before super.onCreate, so they are
        // already in place when the base class's creation runs.
        activityId = R.layout.activity_sosinfo;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
        // The flags are written on creation, not on accepting, so opening the page is enough to
        // mark the terms as read. commit writes synchronously, so both values are stored before
        // the method returns.
        SharedPreferences prefs = getSharedPreferences(Definitions.SOS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Definitions.SOS_TOC_READED, true);
        editor.putBoolean(Definitions.SOS_READY, true);
        editor.commit();
    }


    /////////////////////////////////////////////////////////
    // Handlers

    private void acceptTermsAndConditions () {
        // No state changes here, because the read and ready flags were already saved in onCreate.
        onBackPressed();
    }

    /////////////////////////////////////////////////////////
    // Initializers

    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);

        // Controls
        WebView webView = (WebView) findViewById(R.id.mainWebview);
        acceptButton = (Button) findViewById(R.id.acceptButton);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        // Initialize WebView
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // JavaScript is turned on before the terms page is loaded from the address that
            // UtilsManager builds.
            webView.loadUrl(UtilsManager.sosTermsAndConditionsFileUrlString(this));
        }

        // Bundle
        Bundle bundle = getIntent().getExtras();
        // With PARAM_1 true, GONE removes the whole bottom bar from the layout. A missing extra
        // defaults to false, which keeps the bar and its accept button visible.
        boolean hideBottomButton = bundle.getBoolean(Definitions.PARAM_1, false);
        bottomLayout.setVisibility(hideBottomButton ? View.GONE : View.VISIBLE);

        // Interface
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTermsAndConditions();
            }
        });
    }

}
