package com.belmetor.belmetor.Modules.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.AnalyticsApplication;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.LogsManager.LogsManager;
import com.belmetor.belmetor.Modules.Managers.SocialManager.SocialManager;
import com.belmetor.belmetor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

/**
 * Base for the app's screens. Subclasses set activityId (and navigationActivity) before
 * super.onCreate, which sets the layout, the shared fields and the action bar, then calls
 * initializer() and tracks the page view.
 */
public class BaseActivity extends ActivityManagePermission {

    public Tracker mTracker;

    protected int activityId;
    protected int containerViewId;
    protected boolean navigationActivity;

    protected Context context;
    protected DataManager currentDataManager;
    protected List<? extends BaseModel> currentDataList;
    protected JSONObject settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(activityId);

        context = this;
        currentDataManager = DataManager.currentDataManager();
        settings = ConfigurationManager.currentConfiguration().settingsScreen(getClass().getSimpleName());
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // Screens with navigationActivity get a Home/Up button that goes back.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(navigationActivity);
            actionBar.setDisplayHomeAsUpEnabled(navigationActivity);
        }

        initializer(savedInstanceState);
        trackPageView();
    }

    protected void initializer(Bundle savedInstanceState) {}

    // The analytics services resume and pause their sessions with the screens (AWS submits its events on pause).
    @Override
    protected void onResume() {
        super.onResume();
        LogsManager.currentLogsManager().OnResume();
    }

    @Override
    protected void onPause() {
        LogsManager.currentLogsManager().OnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (navigationActivity && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void trackPageView() {
        String
                className = this.getClass().getSimpleName(),
                screenName = null;
        // Same rule as BaseFragment: the screen name in settings first, then the configured name.
        try {
            if (settings.has(Definitions.SCREEN_NAME_KEY))
                screenName = settings.getString(Definitions.SCREEN_NAME_KEY);
            else
                screenName = ConfigurationManager.currentConfiguration().nameScreen(className);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        if (screenName != null) {
            LogsManager.currentLogsManager().trackViewPage(this, screenName, className);
        }
    }

    protected void requestData() {}

    protected void showCallButton() {}

    protected void hideCallButton() {}

    /**
     * Opens LoadingActivity on top; hideLoading closes it through HIDE_LOADING_BROADCAST.
     */
    public void showLoading(String title, String subtitle) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("indicator", "BallPulseIndicator");
        startActivity(intent);
    }

    public void hideLoading() {
        sendBroadcast(new Intent(Definitions.HIDE_LOADING_BROADCAST));
    }

    /**
     * messageBarError errors show as a bar; any other type as an alert, whose OK runs onDismiss.
     */
    public void showError(ErrorModel error, DataClosure onDismiss) {
        if (error == null) {
            return;
        }
        if (error.type == Definitions.typeError.messageBarError) {
            Snackbar.make(findViewById(android.R.id.content), error.errorText, Snackbar.LENGTH_LONG).show();
        } else {
            showAlert(error.errorTitle != null ? error.errorTitle : getString(R.string.ERROR), error.errorText, onDismiss, null);
        }
    }

    /**
     * OK and, when cancelAction is given, CANCEL. A null closure just closes the alert.
     */
    public void showAlert(String title, String text, DataClosure okAction, DataClosure cancelAction) {
        showAlert(title, text, getString(R.string.OK), okAction,
                cancelAction != null ? getString(R.string.CANCEL) : null, cancelAction);
    }

    public void showAlert(String title, String text, String okText, DataClosure okAction, String cancelText, DataClosure cancelAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(okText, closureListener(okAction));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, closureListener(cancelAction));
        }
        // Only the buttons close it, so a caller's closure is never skipped.
        builder.setCancelable(false);
        builder.show();
    }

    private DialogInterface.OnClickListener closureListener(final DataClosure action) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.runWithParameters(null);
                }
            }
        };
    }

    /**
     * Offline, ConnectionManager hands this closure a retry closure; the alert's retry runs it.
     */
    public DataClosure onNoConnectionClosure() {
        return new DataClosure() {
            @Override
            public void runWithParameters(Object retry) {
                hideLoading();
                showAlert(getString(R.string.ERROR), getString(R.string.NO_CONNECTION),
                        getString(R.string.RETRY), (DataClosure) retry, getString(R.string.CANCEL), null);
            }
        };
    }

    protected void loadNewActivity(Class destinationClass, Bundle params) {
        Intent newIntent = new Intent(this, destinationClass);
        if (params != null) {
            newIntent.putExtras(params);
        }
        startActivity(newIntent);
    }

    protected void loadNewActivityClearTop(Class destinationClass, Bundle params) {
        Intent newIntent = new Intent(this, destinationClass);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (params != null) {
            newIntent.putExtras(params);
        }
        startActivity(newIntent);
    }

    /**
     * Signs out of Facebook, on the server and locally, then opens the sign-in screen in a fresh task.
     */
    public void logout(final Context context) {
        // DataManager runs one of the two, once, whether the server's log-out succeeds or not.
        DataClosure openSignIn = new DataClosure() {
            @Override
            public void run() {
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        };
        SocialManager.currentSocialManager().logout(context, SocialManager.typeSocial.facebookSocial, null, null, null);
        currentDataManager.logout(context, openSignIn, openSignIn);
    }

    public boolean checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Opens the vehicle activation-code screen; finishCurrent also closes this screen.
     */
    public void showScannerScreen(boolean finishCurrent) {
        startActivity(new Intent(this, ActivationCodePromptActivity.class));
        if (finishCurrent) {
            finish();
        }
    }
}
