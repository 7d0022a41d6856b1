/*
 * Lets the user activate by typing a code or by opening ScanActivity, and shows the logged-in
 * user's name with a logout button when profile data is loaded. Sending the typed code follows one
 * of two paths, chosen by the settings flag shouldShowInstructionsScreen. If the flag is true, the
 * raw text goes to BrandsActivity and this screen closes. Otherwise the last slash-separated
 * segment is posted as setupData: on success the app restarts at InitActivity in a new task, and a
 * failure shows an error alert. The back button is ignored, so the screen is left only through one
 * of these actions.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ProfileModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;

import org.json.JSONException;

public class ActivationCodePromptActivity extends BaseActivity {

    //elements
    Button scanButton;
    Button sendCodeButton;
    EditText codeEditText;
    TextView userNameTv;
    LinearLayout userInfoLayout;
    Button logoutButton;
    /**
     * Initialization methods
     * @param savedInstanceState
     */

    //screen setup
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so both values are already set while the base class runs
        // its creation step.
        navigationActivity = false;
        activityId = R.layout.activity_activation_code_prompt;
        super.onCreate(savedInstanceState);
        //hide actionbar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the hiding is
        // guarded.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.hide();
        }
        //setup Actions
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showScannerScreen();
            }
        });
        // This button, scanButton and logoutButton are assigned only in initializer, so attaching
        // their listeners here relies on initializer having run inside super.onCreate.
        sendCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Stays false when the key is missing, the value is false or reading it throws, so
                // in those cases the code is sent right away.
                boolean shouldShowInstructions=false;
                try {
                    if(settings.has("shouldShowInstructionsScreen") && settings.getBoolean("shouldShowInstructionsScreen"))
                    {
                        shouldShowInstructions=true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(shouldShowInstructions) {
                    loadInstructions();
                }else{
                    sendScannedCode();
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                logoutAction();
            }
        });
        // The name row is shown only when a user is logged in and main data is loaded; otherwise
        // it is GONE and takes no layout space. The text is the first name, a space, then the last
        // name.
        if(currentDataManager.isUserLogued() && currentDataManager.getMainData()!=null)
        {
            ProfileModel currentProfileData=currentDataManager.getMainData().getProfile();
            userInfoLayout.setVisibility(View.VISIBLE);
            //set name
            userNameTv.setText(currentProfileData.getFirstName()+" "+currentProfileData.getLastName());
        }else
        {
            userInfoLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initializer(Bundle savedInstanceState)
    {
        super.initializer(savedInstanceState);
        //get elements
        scanButton=(Button) findViewById(R.id.scanButton);
        sendCodeButton=(Button) findViewById(R.id.sendCodeButton);
        codeEditText=(EditText) findViewById(R.id.codeEditText);
        userNameTv=(TextView) findViewById(R.id.userNameTv);
        userInfoLayout=(LinearLayout) findViewById(R.id.userInfoLayout);
        logoutButton=(Button) findViewById(R.id.logoutButton);

    }

    /**
     * Left empty so a back press does nothing; this screen is left only by scanning, sending a
     * code or logging out.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For the back key this returns false without calling super.onKeyDown, so the default
        // back-key handling is skipped as well; every other key goes to the superclass unchanged.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    protected void showScannerScreen()
    {
        // The scanner gets an empty PARAM_1, and this activity is not finished, so returning from
        // the scanner lands back here.
        Bundle mBundle = new Bundle();
        //put data
        mBundle.putString(Definitions.PARAM_1, "");
        //prepare redirection
        Intent myIntent = new Intent(this, ScanActivity.class);
        myIntent.putExtras(mBundle);
        //launch new activity
        startActivity(myIntent);
    }


    private void logoutAction()
    {
        this.logout(this);
    }


    /**
     * loadInstructions
     * user chose to load instructions
     */
    private void  loadInstructions()
    {
        // The typed text is passed unchanged, unlike sendScannedCode, which keeps only the last
        // path segment; this screen finishes after launching BrandsActivity.
        String scannedData=codeEditText.getText().toString();

        Bundle mBundle = new Bundle();
        //put data
        mBundle.putString(Definitions.PARAM_1, scannedData);
        //prepare redirection
        Intent myIntent = new Intent(this, BrandsActivity.class);
        myIntent.putExtras(mBundle);
        //launch new activity
        startActivity(myIntent);
        System.gc();
        //close current activity
        finish();

    }

    /**
     * sendScannedCode
     * user chose to send code manually without reading instructions
     *
     */
    private void sendScannedCode()
    {
        final String scannedData=codeEditText.getText().toString();

        // An empty field does nothing: no loading indicator, no request and no message.
        if(scannedData.length()>0)
        {
            showLoading(getString(R.string.LOADING),null);
            //the code is the last path segment of the entered value
            String[] values  =scannedData.split("/");
            String finalValue=values[values.length - 1];
            System.out.println(finalValue);
            ArrayList<String> uuidElements=new ArrayList<String>();
            // The single segment is posted as setupData; the first closure runs on success and the
            // second on failure, and each hides the loading indicator first.
            uuidElements.add(finalValue);

            //request data
            currentDataManager.requestPostData(this, Definitions.typeData.setupData,false, uuidElements, null, new DataClosure() {

                @Override
                public void runWithParameters(Object additionalParameters) {
                    super.runWithParameters(additionalParameters);
                    hideLoading();
                    //redirect
                    Intent myIntent = new Intent(ActivationCodePromptActivity.this, InitActivity.class);
                    // InitActivity is started with FLAG_ACTIVITY_NEW_TASK and this screen is then
                    // finished, so it does not remain to return to.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //launch new activity
                    ActivationCodePromptActivity.this.startActivity(myIntent);
                    System.gc();
                    //close current activity
                    ActivationCodePromptActivity.this.finish();
                }
            }, new DataClosure() {

                @Override
                public void runWithParameters(Object additionalParameters) {
                    super.runWithParameters(additionalParameters);

                    hideLoading();

                    //make error alert
                    AlertDialog alertDialog = new AlertDialog.Builder(ActivationCodePromptActivity.this.context).create();
                    // The OK button's listener is empty, so tapping it only dismisses the alert
                    // and leaves the typed code in place for another try.
                    alertDialog.setTitle(ActivationCodePromptActivity.this.getString(R.string.ERROR));
                    alertDialog.setMessage(ActivationCodePromptActivity.this.getString(R.string.GENERIC_STORE_CAR_ERROR));
                    //set OK action
                    alertDialog.setButton(ActivationCodePromptActivity.this.getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();


                }
            }, null);
        }
    }
}
