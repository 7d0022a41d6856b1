/*
 * Base screen fragment: in onCreateView it loads per-screen settings from the current
 * configuration, inflates the layout named by resourceId, hands the root view to inflateViews and
 * logs a page view. In onActivityCreated it binds the shared DataManager through initializer. The
 * host must be a BaseActivity: onCreate takes its analytics tracker and the loading helpers
 * forward to it. Subclasses set resourceId before calling super.onCreateView and override
 * inflateViews, initializer, requestData and showData; shouldRequestData decides whether a fetch
 * is needed.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.analytics.Tracker;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.LogsManager.LogsManager;
import com.belmetor.belmetor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

public class BaseFragment extends FragmentManagePermission {

    /**
     * Only called from onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    Tracker mTracker;

    protected ImageButton backButton;
    protected FrameLayout mainFrameLayout;
    public JSONObject settings;

    /**
     * Layout to inflate in onCreateView; -1 means no layout, and the root view is null.
     */
    protected int resourceId = -1;
    protected int fragmentId = -1;
    protected int contentFrameId = -1;

    protected boolean fragmentVisible = false;

    protected DataManager currentDataManager;
    protected List<? extends BaseModel> currentDataList;

    protected boolean isLoading;
    protected Context context;

    /**
     * Makes shouldRequestData return true even when data is already held.
     */
    boolean forceUpdate;
    boolean autoLoad;

    public BaseFragment() {}

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setFragmentVisible(boolean fragmentVisible) {
        this.fragmentVisible = fragmentVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        BaseActivity activity = (BaseActivity)getActivity();
        mTracker = activity.mTracker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Must run before trackPageView, which reads settings for the screen name.
        readSettings();

        if (resourceId != -1) {

            rootView = inflater.inflate(resourceId, container, false);
        }
        // Gets a null view when resourceId is still -1, so overrides must not assume a root view.
        inflateViews(rootView);
        // Without this, onCreateOptionsMenu is not called for this fragment and the settings item
        // stays visible.
        setHasOptionsMenu(true);

        trackPageView();

        return rootView;
    }

    public void readSettings() {
        // Settings are keyed by the runtime class's simple name, so each subclass gets its own
        // entry.
        settings = ConfigurationManager.currentConfiguration().settingsScreen(this.getClass().getSimpleName());
    }

    protected void inflateViews(View rootView) {};

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem settingsMI = menu.findItem(R.id.action_settings);
        if (settingsMI != null) {

            settingsMI.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    protected void trackPageView() {
        String
                className = this.getClass().getSimpleName(),
                screenName = null;
        try {
            // A screen name in settings takes precedence over the configured name. If reading it
            // throws, screenName stays null and no page view is logged.
            if (settings.has(Definitions.SCREEN_NAME_KEY))
                screenName = settings.getString(Definitions.SCREEN_NAME_KEY);
            else
                screenName = ConfigurationManager.currentConfiguration().nameScreen(className);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        if (screenName != null) {

            LogsManager.currentLogsManager().trackViewPage(getActivity(), screenName, className);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initializer();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected void initializer() {

        // Runs from onActivityCreated, so currentDataManager is null in onCreateView and
        // inflateViews.
        currentDataManager = DataManager.currentDataManager();
    }

    public void onBackPressed() {
    }

    protected void loadNewActivity(Class destinationClass, Bundle params) {

        Intent newIntent = new Intent(getActivity(), destinationClass);
        // params must be a Bundle here. loadNewActivityClearTopForResult is the variant that
        // accepts null.
        newIntent.putExtras(params);
        startActivity(newIntent);
    }

    protected void loadNewActivityClearTopForResult(Class destinationClass, Bundle params) {

        Intent newIntent = new Intent(getActivity(), destinationClass);
        // If the destination is already in the task, the activities above it are finished and that
        // instance gets the intent instead of a new instance being created.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (params != null) {

            newIntent.putExtras(params);
        }
        // Started from the activity, so the result with request code 1 goes to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(newIntent, 1);
    }

    protected void loadNewActivityForResult(Class destinationClass, Bundle params) {

        Intent newIntent = new Intent(getActivity(), destinationClass);
        newIntent.putExtras(params);
        getActivity().startActivityForResult(newIntent, 1);
    }

    public void fragmentBecameVisible() {}

    public void requestData() {}

    protected void showData(BaseModel dataModel) {}

    protected void showData(List<? extends BaseModel> dataList) {

        currentDataList = dataList;
    }

    protected boolean shouldRequestData() {

        // True when no list is held, the list is empty, or a forced update is pending.
        return (currentDataList == null || currentDataList.size() <= 0 || forceUpdate);
    }

    protected void showLoading(String text, String subtitleText) {

        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity instanceof BaseActivity) {

            baseActivity.showLoading(text, subtitleText);
        }
    }

    protected void hideLoading() {

        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity instanceof BaseActivity) {

            baseActivity.hideLoading();
        }
    }

    /**
     * Callback for passing interactions in this fragment on to a listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
