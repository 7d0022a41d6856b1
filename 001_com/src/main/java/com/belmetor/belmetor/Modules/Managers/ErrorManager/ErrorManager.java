/*
 * Turns a failed request into an ErrorModel holding display text, a display style and the HTTP
 * status. The JSONObject overload pulls the message out of a nested error object and passes it to
 * the String overload, where most of the work happens. That overload first tries to replace the
 * message with a localized string resource whose name is derived from the message, and falls back
 * to a per-type default when there is no message. It then fills the model and lets
 * updateDataForError choose the style and apply overrides. The statusCode given at construction is
 * copied into every model this instance builds.
 */
package com.belmetor.belmetor.Modules.Managers.ErrorManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorManager {

    /**
     * HTTP status of the failed answer, given to each ErrorModel before its type-specific
     * handling. 0 when there was no answer.
     */
    private int statusCode;

    /**
     * With this constructor every model gets statusCode 0, so the 404 override below never
     * applies.
     */
    public ErrorManager() {
    }

    public ErrorManager(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Derives a resource name from the message: "Invalid email." becomes "INVALID EMAIL.", then
     * "INVALID_EMAIL.", then "INVALID_EMAIL". If the lookup yields a non-empty string, that
     * localized text replaces the message; otherwise the server text is kept as is.
     */
    public ErrorModel errorResponse(Context context, String error, Definitions.typeData type) {
        // Callers must handle a null result whenever the context is null.
        if (context == null)
            return null;

        String descriptionLabel;

        if (error != null) {
            descriptionLabel = error.toUpperCase().replaceAll(" ", "_").replaceAll("\\.", "");
            descriptionLabel = UtilsManager.getStringResourceByName(context, descriptionLabel);
            if (!descriptionLabel.equalsIgnoreCase(""))
                error = descriptionLabel;
        } else {
            error = defaultTextForType(context, type);
        }

        ErrorModel errorModel = new ErrorModel();
        errorModel.errorText = error;
        errorModel.showError = shouldBeShow(context, type);
        errorModel.statusCode = statusCode;

        // Must run after errorText is set, because the sosProfileData branch can overwrite it.
        updateDataForError(context, errorModel, type);

        return errorModel;
    }

    /**
     * Expects the shape {errorKey: {errorMessageKey: text}}, with both key names read from string
     * resources. A JSONException or a null error leaves errorText null, so the String overload
     * falls back to the default text for the type.
     */
    public ErrorModel errorResponse(Context context, JSONObject error, Definitions.typeData type) {
        if (context == null)
            return null;

        String errorText = null;
        try {
            JSONObject errorJSON = (JSONObject)error.get(context.getString(R.string.errorKey));
            errorText = (String)errorJSON.get(context.getString(R.string.errorMessageKey));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return errorResponse(context, errorText, type);
    }

    /**
     * Sets alert style for login, logout, registration, password reset, main, setup, brand and SOS
     * data. Travel, profile, vehicle, DTC, tracking, performance and score data get message-bar
     * style. Any type not listed keeps noError.
     */
    private void updateDataForError(Context context, ErrorModel error, Definitions.typeData type) {

        Definitions.typeError errorType = Definitions.typeError.noError;
        switch (type) {
            case loginData:
                errorType = Definitions.typeError.alertError;
                break;

            case logoutData:
                errorType = Definitions.typeError.alertError;
                break;

            case loginFBData:
            case loginGoogleData:
                errorType = Definitions.typeError.alertError;
                break;

            case registerData:
                errorType = Definitions.typeError.alertError;
                break;

            case resetPassworData:
                errorType = Definitions.typeError.alertError;
                break;

            case mainData:
                errorType = Definitions.typeError.alertError;
                break;

            case setupData:
                errorType = Definitions.typeError.alertError;
                break;

            case brandsData:
                errorType = Definitions.typeError.alertError;
                break;

            case brandsModelData:
                errorType = Definitions.typeError.alertError;
                break;

            case brandsModelUserVehicleData:
                errorType = Definitions.typeError.alertError;
                break;

            case sosProfileData:
                errorType = Definitions.typeError.alertError;

                // A 404 here replaces both the title and the text with the policy-not-found
                // strings, discarding any server or localized message.
                if (error.statusCode == 404) {
                    error.errorTitle = context.getString(R.string.POLICY_DONT_FOUND_TITLE);
                    error.errorText = context.getString(R.string.POLICY_DONT_FOUND_SUBTITLE);
                }
                break;

            case sosRacData:
                errorType = Definitions.typeError.alertError;
                break;

            case sosEvaluate:
                errorType = Definitions.typeError.alertError;
                break;

            case travelsData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case travelDetailData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case profileData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case updateProfileData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case vehiclesData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case dtcsData:
                errorType = Definitions.typeError.messageBarError;
                break;

            case sosTrackingData:
                errorType = Definitions.typeError.messageBarError;
                break;
            case performanceData:
                errorType = Definitions.typeError.messageBarError;
                break;
            case scoresData:
                errorType = Definitions.typeError.messageBarError;
                break;
        }
        error.type = errorType;
    }

    /**
     * Login and Google login share one message; Facebook login, register and setup each have their
     * own; every other type gets GENERIC_ERROR.
     */
    private String defaultTextForType(Context context, Definitions.typeData type) {
        String message = context.getString(R.string.GENERIC_ERROR);

        if (type == Definitions.typeData.loginData || type == Definitions.typeData.loginGoogleData)
            message = context.getString(R.string.GENERIC_LOGIN_ERROR);
        else if (type == Definitions.typeData.loginFBData)
            message = context.getString(R.string.GENERIC_LOGIN_FACEBOOK_ERROR);
        else if (type == Definitions.typeData.registerData)
            message = context.getString(R.string.GENERIC_REGISTER_ERROR);
        else if (type == Definitions.typeData.setupData)
            message = context.getString(R.string.GENERIC_STORE_CAR_ERROR);

        return message;
    }

    /**
     * Returns true for every type, so showError is always true.
     */
    private boolean shouldBeShow(Context context, Definitions.typeData type) {
        return true;
    }
}
