/*
 * Runs a two-step feedback flow through BaseActivity alerts and reports the user's answers to the
 * caller through closures. The first yes/no prompt leads either to a RateThisApp rating dialog or
 * to a follow-up asking whether the user will say what is wrong. On the rating path, yes fires
 * userDidReviewApp and opens the store listing, and no fires userDidRespond with true. On the
 * support path, yes fires userDidContactSupport, and no fires userDidRespond with false.
 * sendRateResult separately sends a rate string to the backend through DataManager.
 */
package com.belmetor.belmetor.Modules.Managers.FeedbackManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.Externals.RateThisApp;
import com.belmetor.belmetor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every call works only through the Context it is given.
 */
public class FeedbackManager {

    /**
     * context is cast to BaseActivity here and in didDenied, so passing any other Context throws
     * ClassCastException. message is the text of the first prompt only.
     */
    public void showFeedbackDialog(final Context context,
                                   String message,
                                   final DataClosure userDidRespond,
                                   final DataClosure userDidContactSupport,
                                   final DataClosure userDidReviewApp) {

        // Runs when the first prompt is accepted. It configures RateThisApp, shows the dialog, and
        // then registers the callback that routes the dialog's buttons to the caller's closures.
        DataClosure didAccept = new DataClosure() {
            @Override
            public void runWithParameters(Object parameters) {
                super.runWithParameters(parameters);

                RateThisApp.Config config = new RateThisApp.Config(0,0);
                config.setCancelable(true);
                config.setNoButtonText(R.string.NO_THANKS);
                config.setYesButtonText(R.string.YES_INDEED);
                config.setTitle(context.getString(R.string.WOULD_YOU_RATE_US));
                config.setMessage("");

                RateThisApp.init(config);
                RateThisApp.showRateDialog(context);

                RateThisApp.setCallback(new RateThisApp.Callback() {
                    @Override
                    public void onYesClicked() {
                        userDidReviewApp.runWithParameters(null);
                        openAppStoreRating(context);
                    }

                    @Override
                    public void onNoClicked() {
                        // Passes true so the caller can tell that the user declined to rate, as
                        // distinct from declining support (false).
                        userDidRespond.runWithParameters(new Boolean(true));
                    }

                    // Cancelling calls no closure, so the caller gets no answer on this path.
                    @Override
                    public void onCancelClicked() {

                    }
                });
            }
        };
        // Runs when the first prompt is declined and asks a second question whose buttons map to
        // userDidContactSupport or userDidRespond(false).
        DataClosure didDenied = new DataClosure() {
            @Override
            public void runWithParameters(Object parameters) {
                super.runWithParameters(parameters);
                ((BaseActivity)context).showAlert(context.getString(R.string.DO_YOU_MIND_TELLING_US_WHAT_WE_DO_WRONG),
                        "", context.getString(R.string.YES_INDEED), new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);
                        userDidContactSupport.runWithParameters(null);
                    }
                }, context.getString(R.string.NO_THANKS), new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);
                        userDidRespond.runWithParameters(new Boolean(false));
                    }
                });
            }
        };

        ((BaseActivity)context).showAlert(message,
                "", context.getString(R.string.YES_INDEED), didAccept, context.getString(R.string.NO_THANKS), didDenied);

    }

    public void openAppStoreRating(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a separate task from the app.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }


    public static void sendRateResult(Context context,String rate){

        JSONObject params = new JSONObject();
        // If put fails, the error is only printed and the request below is still sent, without the
        // rate key.
        try {
            params.put(Definitions.RATE_KEY, rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both result closures are empty, so the request is fire-and-forget and the caller learns
        // nothing of success or failure.
        DataManager.currentDataManager().requestPutData(context, Definitions.typeData.sendAppRate, false,  null,
                params, new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);

                    }
                }, new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);

                    }
                },null);
    }
}
