/*
 * Runs a sign-in screen that offers email and password log-in, account registration, a
 * password-reset request, and Facebook or Google sign-in, switching between a login panel and a
 * register panel by toggling view visibility. Views are bound in initializer during
 * super.onCreate, and onCreate then wires the keyboard actions and button listeners. Each submit
 * path checks its fields locally, shows a loading indicator and posts through DataManager. On
 * success it fetches the user's vehicles, and postLoginAction sends the user to InitActivity when
 * vehicles exist or to the scanner screen when none do. Facebook and Google results return through
 * onActivityResult and are handed to SocialManager.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belmetor.belmetor.R;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModelResponse;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorManager;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.Modules.Managers.SocialManager.SocialManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because onCreate passes this activity to enableAutoManage
 * as the failure listener for the Google client.
 */
public class RegisterActivity extends BaseActivity implements  GoogleApiClient.OnConnectionFailedListener {

    ImageView mainBg;

    Button cancelButton;
    Button secondaryButton;

    LinearLayout headerLayout;
    LinearLayout headerButtonsLayout;

    Button haveAccountButton;

    Button registerButton;
    LinearLayout registerLayout;

    RelativeLayout loginLayout;
    Button loginButton;
    EditText loginEmailTextView;
    EditText loginPasswordTextView;
    ImageButton loginFBButton;

    Button termsConditionsButton;

    EditText mPassword;
    EditText mEmailView;
    EditText mNameView;
    EditText mLastsName;
    EditText instructionsMailTextView;
    Button sendInstructionsButton;

    Button forgotPasswordButton;
    Button birthdateButton;
    LinearLayout loginSubLayout;
    LinearLayout resetPasswordSubLayout;
    LinearLayout buttonsLayout;

    /**
     * Stays null until a date is picked; registerAction sends a birth date only when this is
     * non-null, so registering without picking one omits the key entirely.
     */
    private String birthDateString;
    /**
     * Holds the gender radio buttons that selectedGender reads at submit time.
     */
    SegmentedGroup segmented;

    GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed with the Google sign-in intent in signIn and matched in onActivityResult
     * to recognise that result.
     */
    int RC_SIGN_IN = 898;

    Button countryButton;
    /**
     * The order of this array is what selectedCountryIndex refers to; the picker lists these
     * names, and registerAction passes the selected name to infoForCountry to get the country and
     * language parameters.
     */
    String [] countryData = {"Chile", "México", "Brasil"};
    /**
     * Starts at 0, so the first country is shown on the button and used for registration until the
     * user picks another.
     */
    int selectedCountryIndex = 0;
    TextView termsConditionsPromptTv;


    /**
     * navigationActivity and activityId are assigned before super.onCreate so they are already set
     * while the base class runs, and the views bound through initializer are used right after it
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.navigationActivity = true;
        this.activityId = R.layout.activity_register;
        super.onCreate(savedInstanceState);

        segmented = (SegmentedGroup) findViewById(R.id.segmented);

        // Asks for the email and an ID token; loginGoogleAction later reads the token with
        // getIdToken and sends it under GOOGLE_TOKEN_KEY.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // When the client is already connected, any signed-in Google account is signed out; the
        // callback ignores the status.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                }
            });
        }

        termsConditionsPromptTv = (TextView) findViewById(R.id.termsConditionsPromptTv);

        // The default typeface keeps the password field in the same font as the other inputs,
        // while the transformation still masks the characters.
        mPassword.setTypeface(Typeface.DEFAULT);
        mPassword.setTransformationMethod(new PasswordTransformationMethod());
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Acts when there is no key event (an IME action button) or on key down only, so a
                // hardware Enter, which sends both down and up, submits once. Pressing the
                // keyboard's action button gives a null event and reaches registerAction;
                // returning true consumes the event.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (id == EditorInfo.IME_ACTION_SEARCH || keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loginPasswordTextView.getWindowToken(),0);
                        registerAction();
                        return true;
                    }
                }
                return false;

            }
        });
        // Next on the login email moves focus to the password, whose Done action submits the login
        // through the listener below.
        loginEmailTextView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        loginPasswordTextView.setTypeface(Typeface.DEFAULT);
        loginPasswordTextView.setTransformationMethod(new PasswordTransformationMethod());
        loginPasswordTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loginPasswordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Same key filtering as the register password field, but submitting through
                // loginAction after hiding the keyboard.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (id == EditorInfo.IME_ACTION_SEARCH || keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loginPasswordTextView.getWindowToken(),0);
                        loginAction();
                        return true;
                    }
                }
                return false;

            }
        });
        // The reset-email field submits with Done, calling resetPassword through the same key
        // filtering.
        instructionsMailTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        instructionsMailTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (id == EditorInfo.IME_ACTION_SEARCH || keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(loginPasswordTextView.getWindowToken(),0);
                        resetPassword();
                        return true;
                    }
                }
                return false;

            }
        });

        // Shows the country at the starting index so the button matches what registerAction will
        // send.
        countryButton.setText(countryData[selectedCountryIndex]);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });

        // Two-step button: the first tap only reveals the register panel when it is hidden, and a
        // tap while it is visible submits.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerLayout.getVisibility() == View.GONE) {
                    showRegisterFields();
                } else {
                    registerAction();
                }
            }
        });

        // Toggles between the two panels, choosing by whether the register panel is currently
        // visible.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerLayout.getVisibility() == View.VISIBLE) {
                    showLoginFields();
                } else {
                    showRegisterFields();
                }
            }
        });

        loginFBButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFBAction();
            }
        });

        // Leaves the reset-password panel and returns to the login panel inside the login layout.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginSubLayout.setVisibility(View.VISIBLE);
                resetPasswordSubLayout.setVisibility(View.GONE);
            }
        });

        // Same two-step pattern as the register button: reveal the login panel first, submit on
        // the next tap.
        haveAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginLayout.getVisibility() == View.GONE) {
                    showLoginFields();
                } else {
                    loginAction();
                }
            }
        });

        // Swaps the login fields for the reset-password fields; cancelButton reverses this.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginSubLayout.setVisibility(View.GONE);
                resetPasswordSubLayout.setVisibility(View.VISIBLE);
            }
        });

        birthdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        sendInstructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });

        termsConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTermsConditionsScreen();
            }
        });

        // The screen runs without an action bar, with the home and up buttons disabled.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.hide();
        }

        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        signInButton.setStyle(SignInButton.SIZE_WIDE, SignInButton.COLOR_DARK);
        // Registers the Google success and failure closures with SocialManager at creation, before
        // any sign-in; handleSignInResult later passes the account or an error to SocialManager
        // through updateLoginData.
        loginGoogleAction();

        setupTermsConditions();
    }


    /**
     * Builds the consent prompt with two tappable regions, each opening TermsConditionsActivity
     * with a URL in PARAM_1. The styling and links are applied only when both link labels are
     * found inside the prompt string; otherwise the TextView keeps its layout text, though the
     * movement method is still set.
     */
    private void setupTermsConditions() {
        String text = getString(R.string.ACCEPT_TERMS_CONDITIONS);
        String terms = getString(R.string.TERMS_CONDITIONS);
        String privacy = getString(R.string.PRIVACY_POLICY);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle parameters = new Bundle();
                // A configured URL takes priority; when the configuration returns null the local
                // terms file URL from UtilsManager is used.
                String termsUrl = ConfigurationManager.currentConfiguration().termsConditionsUrl();
                if (null == termsUrl) termsUrl = UtilsManager.termsAndConditionsFileUrlString(context);
                parameters.putString(Definitions.PARAM_1, termsUrl);
                Intent termsScreen = new Intent(context, TermsConditionsActivity.class);
                termsScreen.putExtras(parameters);
                startActivity(termsScreen);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle parameters = new Bundle();
                String privacyPolicy = ConfigurationManager.currentConfiguration().privacyPolicyUrl();
                // With no configured privacy URL this falls back to the same local file URL the
                // terms link uses.
                if (null == privacyPolicy) privacyPolicy = UtilsManager.termsAndConditionsFileUrlString(context);
                parameters.putString(Definitions.PARAM_1, privacyPolicy);
                Intent termsScreen = new Intent(context, TermsConditionsActivity.class);
                termsScreen.putExtras(parameters);
                startActivity(termsScreen);
            }
        };
        // mark the terms and privacy parts of the prompt as clickable links
        int termsIdx = text.indexOf(terms);
        int privacyIdx = text.indexOf(privacy);
        // indexOf marks the first occurrence only. For a prompt "Accept Terms and Privacy" with
        // label "Terms", termsIdx is 7 and the span covers characters 7 to 12.
        if (-1 != termsIdx && -1 != privacyIdx) {
            // The whole prompt is coloured white, and each link label is then enlarged by 10%
            // before the click spans are attached to the same ranges.
            ssBuilder.setSpan(
                    new ForegroundColorSpan(Color.WHITE),
                    0,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    new RelativeSizeSpan(1.1f),
                    termsIdx,
                    termsIdx+terms.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    new RelativeSizeSpan(1.1f),
                    privacyIdx,
                    privacyIdx+privacy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    clickableSpan,
                    termsIdx,
                    termsIdx+terms.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(
                    privacySpan,
                    privacyIdx,
                    privacyIdx+privacy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // finally, set the SpannableStringBuilder with clickable text
            // on your TextView
            termsConditionsPromptTv.setText(ssBuilder, TextView.BufferType.SPANNABLE);
        }

        // make the text clickable
        termsConditionsPromptTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Binds every view field this activity uses; onCreate dereferences them right after
     * super.onCreate, so each id must exist in activity_register.
     */
    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        mPassword = (EditText) findViewById(R.id.password);
        mEmailView = (EditText) findViewById(R.id.email);
        mNameView = (EditText) findViewById(R.id.name);
        mLastsName = (EditText) findViewById(R.id.lastName);
        instructionsMailTextView = (EditText) findViewById(R.id.instructionsMailTextView);
        sendInstructionsButton = (Button) findViewById(R.id.sendInstructionsButton);
        loginEmailTextView = (EditText) findViewById(R.id.loginEmailTextView);
        loginPasswordTextView = (EditText) findViewById(R.id.loginPasswordTextView);
        loginButton = (Button) findViewById(R.id.loginButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        registerButton = (Button) findViewById(R.id.registerButton);
        loginFBButton = (ImageButton) findViewById(R.id.facebookButton);
        countryButton = (Button) findViewById(R.id.countryButton);
        haveAccountButton = (Button) findViewById(R.id.haveAccountButton);
        forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
        loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
        loginSubLayout = (LinearLayout) findViewById(R.id.loginSubLayout);
        resetPasswordSubLayout = (LinearLayout) findViewById(R.id.resetPasswordSubLayout);
        birthdateButton = (Button) findViewById(R.id.birthdate_button);
        segmented = (SegmentedGroup) findViewById(R.id.segmented);

        termsConditionsButton = (Button) findViewById(R.id.termsConditionsButton);
        mainBg = (ImageView) findViewById(R.id.mainBg);
        secondaryButton = (Button) findViewById(R.id.secondaryButton);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        headerButtonsLayout = (LinearLayout) findViewById(R.id.headerButtonsLayout);
        registerLayout = (LinearLayout) findViewById(R.id.registerLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
    }
    /**
     * Launches the Google account chooser; the result returns to onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Keeps the action bar hidden whenever it is restored, matching onCreate.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    /**
     * On success the signed-in account goes to SocialManager; on failure a null account and a new
     * Error are passed instead, so SocialManager receives an outcome either way.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            SocialManager.currentSocialManager().updateLoginData(this, acct, SocialManager.typeSocial.googleSocial, null);
        } else {
            Error error = new Error();
            SocialManager.currentSocialManager().updateLoginData(this, null, SocialManager.typeSocial.googleSocial, error);
        }
    }

    /**
     * Required by enableAutoManage; connection failures get no handling here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every result is first forwarded to the Facebook callback manager when one exists, so the
     * Facebook login flow completes, and then checked for the Google request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CallbackManager callbackManager = SocialManager.currentSocialManager().fbCallBackManager();
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void login() {
        Intent intent = new Intent(this, InitActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog lists countryData, and items shares its first three entries, so items[which] is
     * the tapped country's name and which becomes the new index.
     */
    private void showCountryPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] items = {countryData[0], countryData[1], countryData[2], getString(R.string.CANCEL)};

        builder.setItems(countryData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (items[which].equals(getString(R.string.CANCEL))) {
                    dialogInterface.dismiss();
                } else {
                    selectedCountryIndex = which;
                    countryButton.setText(countryData[selectedCountryIndex]);
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the picker on today's date from the device's default calendar.
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The day is built in UTC, the zone formatRegisterBirthDate formats in.
                Calendar newCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // DatePicker reports a zero-based month, as Calendar.set expects, so no adjustment
                // is needed. Picking 5 March gives month 2.
                newCalendar.set(year, month, day);
                UtilsManager um = new UtilsManager();
                // The formatted string is both shown on the button and kept for registerAction,
                // which converts it back with timestampFromBirthDateString.
                birthDateString = um.formatRegisterBirthDate(newCalendar.getTime());
                birthdateButton.setText(birthDateString);
            }
        },c.get(Calendar.YEAR),c.get( Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)
        );

        dp.show();
    }

    /**
     * Only checks for an '@': "a@" passes, while an empty string fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Needs at least two characters: "Al" passes, "A" fails.
     */
    private boolean isTextValid(String text) {
        return text.length() > 1;
    }

    /**
     * Needs at least three characters: "abc" passes, "ab" fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 3;
    }

    /**
     * Uses the same configured-URL-or-local-file choice as the terms link in the prompt, but opens
     * the screen through loadNewActivity.
     */
    private void loadTermsConditionsScreen() {
        Bundle parameters = new Bundle();
        String termsUrl = ConfigurationManager.currentConfiguration().termsConditionsUrl();
        parameters.putString(Definitions.PARAM_1, null != termsUrl ? termsUrl : UtilsManager.termsAndConditionsFileUrlString(context));
        loadNewActivity(TermsConditionsActivity.class, parameters);
    }

    /**
     * Posts the email and password under the resource-string keys; on success the login response
     * itself is not read, and the vehicle list is fetched to decide the next screen. One failure
     * closure serves both requests.
     */
    private void loginAction() {
        String email = loginEmailTextView.getText().toString();
        String password = loginPasswordTextView.getText().toString();

        if (isEmailValid(email) && isPasswordValid(password)) {
            showLoading(getString(R.string.LOADING), null);
            JSONObject parameters = new JSONObject();
            try {
                parameters.put(getString(R.string.emailKey), email);
                parameters.put(getString(R.string.passwordKey), password);
            } catch (Exception e) {
            }

            // Clears both login fields, shows the ErrorModel that DataManager passes in, and hides
            // the loading indicator.
            final DataClosure onFailure = new DataClosure() {
                @Override
                public void runWithParameters(Object object) {
                    super.runWithParameters(object);
                    loginEmailTextView.setText("");
                    loginPasswordTextView.setText("");
                    ErrorModel error = (ErrorModel)object;
                    showError(error, null);
                    hideLoading();
                }
            };

            DataManager.currentDataManager().requestPostData(this, Definitions.typeData.loginData, false, null, parameters, new DataClosure() {
                @Override
                public void runWithParameters(Object object) {
                    super.runWithParameters(object);
                    // The vehicle fetch uses RegisterActivity.this because the closure's own this
                    // is the anonymous DataClosure.
                    DataManager.currentDataManager().requestData(RegisterActivity.this, Definitions.typeData.vehiclesData, false, null, null, new DataClosure() {
                        @Override
                        public void runWithParameters(Object object) {
                            super.runWithParameters(object);
                            VehicleModelResponse vehiclesModel = (VehicleModelResponse)object;
                            postLoginAction(vehiclesModel);
                        }
                    }, onFailure, null);
                }
            }, onFailure, null);
        } else {
            // Invalid input sends no request and shows a message-bar error instead.
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorTitle = getString(R.string.ERROR);
            errorModel.errorText = getString(R.string.MISSING_LOGIN_FIELD_MESSAGE);
            errorModel.type = Definitions.typeError.messageBarError;
            showError(errorModel, null);
        }
    }

    /**
     * Sends only the email; success shows an instruction-sent alert, and failure hides loading and
     * shows the returned ErrorModel.
     */
    private void resetPassword() {
        String email = instructionsMailTextView.getText().toString();

        if (isEmailValid(email)) {
            showLoading(getString(R.string.LOADING), null);
            JSONObject parameters = new JSONObject();
            try {
                parameters.put(getString(R.string.emailKey), email);
            } catch (Exception e) {
            }

            DataClosure onFailure = new DataClosure() {
                @Override
                public void runWithParameters(Object object) {
                    super.runWithParameters(object);
                    hideLoading();
                    showError((ErrorModel)object, null);
                }
            };

            DataManager.currentDataManager().requestPostData(this, Definitions.typeData.resetPassworData, false, null, parameters, new DataClosure() {
                        @Override
                        public void runWithParameters(Object object) {
                            super.runWithParameters(object);
                            hideLoading();
                            showAlert(getString(R.string.INSTRUCTIONS_SENT), getString(R.string.CHECK_MAIL), null, null);
                        }
                    },
                    onFailure, null);
        } else {
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorTitle = getString(R.string.ERROR);
            errorModel.errorText = getString(R.string.EMAIL_CANNOT_BE_BLANK);
            errorModel.type = Definitions.typeError.messageBarError;
            showError(errorModel, null);
        }
    }

    /**
     * SocialManager performs the Facebook login and hands back a JSONObject of parameters, which
     * requestFBLogin posts to the backend; on success the vehicle list is fetched and routed
     * through postLoginAction. A backend or vehicle failure shows the returned ErrorModel, while a
     * failed Facebook step shows a generic Facebook login alert.
     */
    private void loginFBAction() {
        SocialManager.currentSocialManager().login(this, SocialManager.typeSocial.facebookSocial, null, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                final JSONObject parameters = (JSONObject)object;
                try {
                    requestFBLogin(parameters, new DataClosure() {
                                @Override
                                public void runWithParameters(Object object) {
                                    super.runWithParameters(object);
                                    DataManager.currentDataManager().requestData(context, Definitions.typeData.vehiclesData, false, null, null, new DataClosure() {
                                        @Override
                                        public void runWithParameters(Object object) {
                                            super.runWithParameters(object);
                                            VehicleModelResponse vehiclesModel = (VehicleModelResponse)object;
                                            postLoginAction(vehiclesModel);

                                        }
                                    }, new DataClosure() {
                                        @Override
                                        public void runWithParameters(Object object) {
                                            hideLoading();
                                            super.runWithParameters(object);
                                            showError((ErrorModel)object, null);
                                        }
                                    }, null);
                                }
                            },
                            new DataClosure() {
                                @Override
                                public void runWithParameters(Object object) {
                                    hideLoading();
                                    super.runWithParameters(object);
                                    showError((ErrorModel)object, null);
                                }
                            });
                } catch (Exception e) {
                    // An exception thrown while starting the backend login is only logged, so no
                    // error is shown for it.
                    e.printStackTrace();
                }

            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                hideLoading();
                ErrorModel error = new ErrorModel();
                error.errorTitle = getString(R.string.ERROR);
                error.errorText = getString(R.string.GENERIC_LOGIN_FACEBOOK_ERROR);
                error.type = Definitions.typeError.alertError;
                showError(error, null);
            }
        });
    }

    /**
     * Runs the same chain as loginFBAction, but SocialManager hands back a GoogleSignInAccount
     * whose ID token becomes the only request parameter, and the backend step goes through
     * requestGoogleLogin.
     */
    private void loginGoogleAction() {


        SocialManager.currentSocialManager().login(this, SocialManager.typeSocial.googleSocial, null, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                GoogleSignInAccount account = (GoogleSignInAccount)object;
                JSONObject parameters = new JSONObject();
                // The token is present because the sign-in options in onCreate call
                // requestIdToken.
                String idToken = account.getIdToken();
                try {
                    parameters.put(Definitions.GOOGLE_TOKEN_KEY, idToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    requestGoogleLogin(parameters, new DataClosure() {
                                @Override
                                public void runWithParameters(Object object) {
                                    super.runWithParameters(object);
                                    DataManager.currentDataManager().requestData(context, Definitions.typeData.vehiclesData, false, null, null, new DataClosure() {
                                        @Override
                                        public void runWithParameters(Object object) {
                                            super.runWithParameters(object);
                                            VehicleModelResponse vehiclesModel = (VehicleModelResponse)object;
                                            postLoginAction(vehiclesModel);

                                        }
                                    }, new DataClosure() {
                                        @Override
                                        public void runWithParameters(Object object) {
                                            hideLoading();
                                            super.runWithParameters(object);
                                            showError((ErrorModel)object, null);
                                        }
                                    }, null);

                                }
                            },
                            new DataClosure() {
                                @Override
                                public void runWithParameters(Object object) {
                                    hideLoading();
                                    super.runWithParameters(object);
                                    showError((ErrorModel)object, null);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                hideLoading();
                ErrorModel error = new ErrorModel();
                error.errorTitle = getString(R.string.ERROR);
                error.errorText = getString(R.string.GENERIC_LOGIN_ERROR);
                error.type = Definitions.typeError.alertError;
                showError(error, null);
            }
        });
    }

    /**
     * Maps the checked radio button to 1 for male and 2 for female, and to -1 when neither is
     * checked; registerAction sends it as a string, such as "-1".
     */
    private int selectedGender() {
        int selectedRadioId = segmented.getCheckedRadioButtonId();
        if (selectedRadioId == R.id.maleButton) {
            return 1;
        } else if (selectedRadioId == R.id.femaleButton) {
            return 2;
        }
        return -1;
    }
    /**
     * Requires a valid email, a first and last name of at least two characters and a password of
     * at least three. Gender, birth date, country and language are added to the same request, then
     * the vehicle list decides the next screen.
     */
    private void registerAction() {
        String email = mEmailView.getText().toString();
        String nombre = mNameView.getText().toString();
        String lastName = mLastsName.getText().toString();
        String pass = mPassword.getText().toString();

        int gender = selectedGender();

        if (isEmailValid(email) && isTextValid(nombre) && isTextValid(lastName) && isPasswordValid(pass)) {

            showLoading(getString(R.string.LOADING), null);

            UtilsManager utilsManager = new UtilsManager();
            // Looks up the country and language values for the selected country name; both are
            // read from this map under the countryKey and langKey strings.
            HashMap<String, String> countryLangParameters = utilsManager.infoForCountry(this, countryData[selectedCountryIndex]);

            JSONObject parameters = new JSONObject();
            try {
                parameters.put(Definitions.EMAIL_KEY, email);
                parameters.put(Definitions.FIRST_NAME_KEY, nombre);
                parameters.put(Definitions.LAST_NAME_KEY, lastName);
                parameters.put(Definitions.PASSWORD_KEY, pass);
                parameters.put(getString(R.string.genderKey), gender+"");
                // The picked date string is converted to a timestamp and sent as text, only when a
                // date was chosen.
                if (birthDateString != null)
                    parameters.put(getString(R.string.birthDateKey), utilsManager.timestampFromBirthDateString(birthDateString)+"");
                parameters.put(getString(R.string.countryKey), countryLangParameters.get(getString(R.string.countryKey)));
                parameters.put(getString(R.string.langKey), countryLangParameters.get(getString(R.string.langKey)));
            } catch (Exception e) {
            }

            // Shared by the register post and the vehicle fetch; it clears all four text fields
            // before showing the error.
            final DataClosure onFailure = new DataClosure() {
                @Override
                public void runWithParameters(Object object) {
                    super.runWithParameters(object);
                    mEmailView.setText("");
                    mNameView.setText("");
                    mLastsName.setText("");
                    mPassword.setText("");

                    hideLoading();
                    showError((ErrorModel)object, null);
                }
            };

            // Success clears the form, then fetches vehicles so postLoginAction can choose between
            // InitActivity and the scanner.
            DataManager.currentDataManager().requestPostData(this, Definitions.typeData.registerData, false, null, parameters, new DataClosure() {

                        @Override
                        public void runWithParameters(Object object) {
                            super.runWithParameters(object);

                            mEmailView.setText("");
                            mNameView.setText("");
                            mLastsName.setText("");
                            mPassword.setText("");

                            DataManager.currentDataManager().requestData(RegisterActivity.this, Definitions.typeData.vehiclesData, false, null, null, new DataClosure() {
                                @Override
                                public void runWithParameters(Object object) {
                                    super.runWithParameters(object);
                                    VehicleModelResponse vehiclesModel = (VehicleModelResponse)object;
                                    postLoginAction(vehiclesModel);

                                }
                            }, onFailure, null);
                        }
                    },
                    onFailure, null);

        } else {
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorTitle = getString(R.string.ERROR);
            errorModel.errorText = getString(R.string.MISSING_FIELDS);
            errorModel.type = Definitions.typeError.messageBarError;
            showError(errorModel, null);
        }
    }

    /**
     * Fetches vehicles with no context and routes them to postLoginAction; a failed fetch goes to
     * failure.
     */
    private void requestUserData(DataClosure success, DataClosure failure) {
        DataManager.currentDataManager().requestData(null, Definitions.typeData.vehiclesData, false, null, null, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                VehicleModelResponse vehiclesModel = (VehicleModelResponse)object;
                postLoginAction(vehiclesModel);
            }
        }, failure, null);
    }
    /**
     * Shows loading, then requests vehiclesData with the given parameters through the base class's
     * currentDataManager.
     */
    protected void requestLogin(JSONObject parameters, DataClosure success, DataClosure failure)
    {
        this.showLoading(getString(R.string.LOADING), null);
        this.currentDataManager.requestData(this, Definitions.typeData.vehiclesData, false, null, parameters, success, failure, null);
    }

    /**
     * Shows loading and posts the Facebook parameters as loginFBData; success and failure go
     * straight to the caller's closures.
     */
    protected void requestFBLogin(JSONObject parameters, DataClosure success, DataClosure failure)
    {
        this.showLoading(getString(R.string.LOADING), null);
        this.currentDataManager.requestPostData(this, Definitions.typeData.loginFBData, false, null, parameters, success, failure, null);
    }

    /**
     * Two steps. The email lookup through SocialManager must succeed before the backend Google
     * login is posted with the same parameters object; a failed lookup reaches failure too.
     */
    protected void requestGoogleLogin(final JSONObject parameters, final DataClosure success, final DataClosure failure)
    {
        // Loading stays visible across both steps until a closure hides it.
        this.showLoading(getString(R.string.LOADING), null);

        SocialManager.currentSocialManager().requestEmailUser(context, SocialManager.typeSocial.googleSocial, parameters, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                // Posts the same parameters object, which carries the ID token put in by
                // loginGoogleAction.
                currentDataManager.requestPostData(context, Definitions.typeData.loginGoogleData, false, null, parameters, success, failure, null);
            }
        }, new DataClosure() {
            @Override
            public void runWithParameters(Object object) {
                super.runWithParameters(object);
                hideLoading();
                // The caller shows the Google log-in's error.
                failure.runWithParameters(new ErrorManager().errorResponse(context, (String) null, Definitions.typeData.loginGoogleData));
            }
        });
    }

    /**
     * A non-null, non-empty vehicle list opens InitActivity and finishes this screen, so Back does
     * not return to it; a null or empty list (0 vehicles) opens the scanner instead. Loading is
     * hidden in both branches.
     */
    protected void postLoginAction(VehicleModelResponse vehiclesModel) {
        List<VehicleModel> vehicles = vehiclesModel.getVehicles();
        if (null != vehicles && vehicles.size() > 0) {
            hideLoading();
            Intent initScreen = new Intent(this, InitActivity.class);
            initScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(initScreen);
            // Only requests a collection; the runtime may ignore it.
            System.gc();
            this.finish();
        } else {
            hideLoading();
            showScannerScreen(true);
        }
    }

    /**
     * Shows the header button row; both panel-switch methods call it.
     */
    private void showExtendedHeader() {
        headerButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login panel and hides the register panel.
     */
    private void showLoginInputFields() {
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the register panel and hides the login panel.
     */
    private void showRegisterInputFields() {
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the header button row.
     */
    private void showSimpleHeader() {
        headerButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * Register mode: registerButton is the submit button and haveAccountButton is hidden, while
     * the secondary button, labelled LOGIN, switches back.
     */
    private void showRegisterFields() {
        showExtendedHeader();
        haveAccountButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.VISIBLE);
        termsConditionsButton.setVisibility(View.GONE);
        showRegisterInputFields();
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(getString(R.string.LOGIN));
    }

    /**
     * Login mode, the mirror of showRegisterFields: haveAccountButton submits, registerButton is
     * hidden, and the secondary button reads REGISTER.
     */
    private void showLoginFields() {
        showExtendedHeader();
        haveAccountButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.GONE);
        termsConditionsButton.setVisibility(View.GONE);
        showLoginInputFields();
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(getString(R.string.REGISTER));
    }

}
