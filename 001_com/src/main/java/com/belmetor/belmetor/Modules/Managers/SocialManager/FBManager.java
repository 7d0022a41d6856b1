/*
 * Wraps the Facebook SDK login to produce a JSON object that holds the access token and, when it
 * can get one, the user's email. login starts an SDK login whose success path stores the token and
 * calls getEmailUser. getEmailUser runs a Graph "me" request for the email field and, if no email
 * comes back, asks the user to type one into a dialog. The token field shared by these steps is
 * set by a successful login and cleared by logout. Results leave through DataClosure callbacks
 * rather than return values.
 */
package com.belmetor.belmetor.Modules.Managers.SocialManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBManager implements SocialInterface {

    /**
     * Receives the SDK's login results; the hosting activity has to forward its activity results
     * to it, which is why SocialManager exposes it through getCallbackManager.
     */
    CallbackManager callbackManager;
    LoginManager loginManager;

    // access token
    private AccessToken accessToken;

    // closure
    private DataClosure errorLogoutClosure;
    private DataClosure succesfulLogoutClosure;

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public FBManager() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
    }

    /**
     * default read permissions
     */
    private List<String> defaultReadPermissions() {
        // Public profile and email, used by login when the caller passes no permission list.
        List readPermissions = Arrays.asList(Definitions.PUBLIC_PROFILE_KEY,
                Definitions.EMAIL_KEY);
        return readPermissions;
    }

    /**
     * default write permissions necessary
     */
    private List<String> defaultWritePermissions() {
        List writePermissions = Arrays.asList(Definitions.PUBLISH_ACTIONS_KEY);

        return writePermissions;
    }

    @Override
    public boolean isLogged() {

        // Reads the SDK's current token rather than the accessToken field, so it reflects any
        // session the SDK holds, even one this instance never logged in.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {

            return true;

        } else {

            return false;
        }
    }

    @Override
    public void login(final Context context, Object arguments, List<String> permissions, final DataClosure onSuccess, final DataClosure onError) {

        // permissions
        if (permissions == null) {
            // SocialManager always passes null here, so every login it starts asks for these read
            // permissions.
            permissions = defaultReadPermissions();
        }

        // login
        if (!isLogged()) {
            // manage response
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {

                    // logged
                    accessToken = loginResult.getAccessToken();

                    // request data
                    getEmailUser(context, onSuccess, onError);
                }

                @Override
                public void onCancel() {

                    // manage error
                    onError.runWithParameters(null);
                }

                @Override
                public void onError(FacebookException error) {

                    // manage error
                    onError.runWithParameters(null);
                }
            });

            // logging in
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissions);

        } else {

            // run closure
            JSONObject json = new JSONObject();
            try {
                json.put(Definitions.FACEBOOK_TOKEN_KEY, AccessToken.getCurrentAccessToken().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onSuccess.runWithParameters(json);
        }
    }

    @Override
    public void requestFriendsOnCompleted(DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void getEmailUser(final Context context, final DataClosure onSuccess, final DataClosure onError) {

        // request user data
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // parsing json user
                final JSONObject result = response.getJSONObject();

                // A failed request (no network, an expired token) carries an error and no body.
                if (result == null) {
                    if (onError != null) {
                        onError.runWithParameters(response.getError());
                    }
                    return;
                }

                try {
                    // Adds the token so onSuccess receives the Graph fields and the token together
                    // in one object.
                    result.put(Definitions.FACEBOOK_TOKEN_KEY, accessToken.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Email prompt, built here but shown only when the response has no email; the
                // dialog cannot be dismissed with back or an outside tap, so the user must press
                // OK or Cancel.
                DataClosure dataClosure = new DataClosure() {
                    @Override
                    public void runWithParameters(Object parameters) {
                        super.runWithParameters(parameters);

                        // show alert to provide a mail
                        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle(context.getString(R.string.ALERT));
                        alertDialog.setMessage(context.getString(R.string.PERMISSION_MAIL_FB));

                        // edit text
                        final EditText inputMail = new EditText(context);
                        inputMail.setTextAppearance(context, R.style.loginEditText);
                        inputMail.setHint(context.getString(R.string.ENTER_MAIL));
                        inputMail.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                        // layout parameters
                        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParameters.setMargins(10,10,10,10);
                        inputMail.setLayoutParams(layoutParameters);
                        alertDialog.setView(inputMail);

                        // buttons
                        alertDialog.setButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // With no onSuccess the OK button does nothing. A non-empty entry
                                // is stored under the email key and passed on; an empty one logs
                                // out, and because onError is given to logout as its success
                                // closure, onError then runs with null.
                                if (onSuccess != null) {
                                    String emailUser = inputMail.getText().toString();
                                    if (emailUser != null && !emailUser.isEmpty()) {

                                        try {
                                            result.put(Definitions.EMAIL_KEY, emailUser);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        onSuccess.runWithParameters(result);
                                    } else {

                                        // close session
                                        logout(onError, null);
                                    }
                                }
                            }
                        });

                        alertDialog.setButton2(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // close session
                                logout(onError, null);
                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                };

                // isNull is true both when the email key is absent and when it holds JSON null;
                // either case opens the prompt.
                if (result.isNull(Definitions.EMAIL_KEY)) {

                    dataClosure.runWithParameters(null);
                }else{

                    onSuccess.runWithParameters(result);
                }
            }
        });

        // setting parameters
        Bundle parameters = new Bundle();
        parameters.putString(Definitions.FIELDS_KEY, Definitions.EMAIL_KEY);
        request.setParameters(parameters);
        request.executeAsync();
    }



    @Override
    public void logout(DataClosure onSuccess, DataClosure onError) {

        // call login manager to logout
        loginManager.logOut();
        accessToken = null;

        if (onSuccess != null) {

            onSuccess.runWithParameters(null);
        }
    }

    @Override
    public void share(Object message, Object arguments, DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void updateLoginData(Context context, Object data, Error error) {

    }

    @Override
    public void initSessionHandler(Context context) {

    }
}
