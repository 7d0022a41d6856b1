/*
 * Full-screen loading indicator that stays up until told to close. The indicator style comes from
 * the "indicator" extra, and back presses are swallowed. A receiver for the hide-loading broadcast
 * finishes the activity when that broadcast arrives, and stopAnimating hides the indicator and
 * finishes too.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingActivity extends AppCompatActivity {

    private AVLoadingIndicatorView loadingIndicatorView;

    Receiver receiver = new Receiver();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Intent i = getIntent();
        String indicator = i.getStringExtra("indicator");
        loadingIndicatorView = (AVLoadingIndicatorView)findViewById(R.id.loadingIndicatorView);
        loadingIndicatorView.setIndicator(indicator);
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter(Definitions.HIDE_LOADING_BROADCAST);
        registerReceiver(receiver, filter);
    }
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Definitions.HIDE_LOADING_BROADCAST);
        registerReceiver(receiver, filter);
    }
    @Override
    public void onPause() {
        // The receiver stays registered while paused, so a hide sent meanwhile still closes the
        // screen.
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Unregistered only here, which ties the receiver to the activity's whole lifetime rather
        // than to its visible period.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Empty, so the back key cannot close the loading screen; only the broadcast or stopAnimating
     * does.
     */
    @Override
    public void onBackPressed() {

    }

    public void stopAnimating() {
        loadingIndicatorView.hide();
        dismiss();
    }

    public void startAnimating() {
        loadingIndicatorView.show();
    }

    public void dismiss() {
        finish();
    }
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits delivery to this
            // action.
            if(intent.getAction().toString().equals(Definitions.HIDE_LOADING_BROADCAST)) {
                startAnimating();
                dismiss();
            }
        }
    }
}
