package com.belmetor.belmetor.Modules.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera scanner screen. A scanned code goes either to the instructions screen or, as its last
 * path segment, to the server as setup data.
 */
public class ScanActivity extends Activity implements ZBarScannerView.ResultHandler {

    public static final int PERMISSION_REQUEST_CAMERA = 1;
    private ZBarScannerView mScannerView;
    public JSONObject settings;
    private ProgressDialog progress;

    /**
     * requestPermissions exists only from API 23. It is reached only when haveCameraPermission
     * returned false, which can only happen on API 23 or later.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Programmatically initialize the scanner view

        mScannerView = new ZBarScannerView(this);

        // Set the scanner view as the content view

        setContentView(mScannerView);

        // Screen settings are keyed by this class's simple name. handleResult reads
        // "shouldShowInstructionsScreen" from them.
        settings = ConfigurationManager.currentConfiguration().settingsScreen(getClass().getSimpleName());

        if (!haveCameraPermission()){

            //ask for camera permission in case the permission is not granted

            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!mScannerView.isActivated()){

            // Start camera on resume

            startCamera();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop camera on pause

        stopCamera();
    }


    /**
     * Below API 23, permissions are granted at install time, so no runtime check is needed.
     */
    private boolean haveCameraPermission() {

        /* verify if app already has permission to use the camera*/

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        }

        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // An interrupted permission request delivers empty arrays. The activity then neither
        // starts the camera nor finishes.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Only the camera permission is requested, so only the first result is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /* if the permission is granted start the camera*/
                startCamera();
            } else {
                /*in case the permission is denied finish the activity*/
                this.finish();
            }
        }
    }

    public void startCamera(){
        // Register ourselves as a handler for scan results.

        mScannerView.setResultHandler(this);

        mScannerView.startCamera();

        // Marks the camera as running, so onResume right after the permission answer does not
        // start it a second time.
        mScannerView.setActivated(true);
    }

    public void stopCamera(){
        mScannerView.stopCamera();
        mScannerView.setActivated(false);
    }

    @Override
    public void handleResult(Result result) {
        // A missing key keeps the default of false. So does a value that is not a boolean, which
        // throws JSONException. In both cases the code is sent to the server directly.
        boolean shouldShowInstructions = false;
        try {
            if (this.settings.has("shouldShowInstructionsScreen") && this.settings.getBoolean("shouldShowInstructionsScreen")){

                shouldShowInstructions = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(shouldShowInstructions){
            this.loadInstructions(result.getContents());

        }else {
            this.sendScannedCode(result.getContents());
        }
    }

    /**
     * The scanned code goes to BrandsActivity under PARAM_1. This activity finishes, so going back
     * does not return to the scanner.
     */
    private void loadInstructions(String scannedCode) {
        Bundle params = new Bundle();
        params.putString(Definitions.PARAM_1, scannedCode);

        Intent intent = new Intent(this, BrandsActivity.class);
        intent.putExtras(params);

        startActivity(intent);

        System.gc();

        this.finish();
    }

    private void sendScannedCode(String scannedCode) {

        // An empty result is ignored, and no request or loading dialog is shown.
        if (scannedCode.length() > 0){

            /* stop camera to prevent to scan the same code twice*/
            this.stopCamera();

            /*show loading message*/
            this.showLoading(getString(R.string.LOADING), null);

            /*parse qr code to obtain the necessary identifiers to send to the server*/
            String[] parts = scannedCode.split("/");
            // Keeps the text after the last '/'. For example, "a/b/XYZ" gives "XYZ", and text
            // without '/' is kept whole. Trailing empty strings are dropped by split, so "a/b/"
            // gives "b".
            String qr_segment = parts[parts.length - 1];

            System.out.println(qr_segment);

            ArrayList<String> segments = new ArrayList<>();
            segments.add(qr_segment);

            // Inside the closures below, "this" is the closure, so the activity is captured here
            // for the dialog builder.
            final Activity context = this;

            // The camera stays stopped while the request is pending. On success, InitActivity
            // opens in a new task and this screen finishes. On failure, an error dialog appears,
            // and its OK button restarts the camera for another scan.
            DataManager.currentDataManager().requestPostData(this, Definitions.typeData.setupData, false, segments, null, new DataClosure() {
                @Override
                public void runWithParameters(@Nullable Object parameters) {
                    super.runWithParameters(parameters);

                    hideLoading();

                    /*continue the flow to register car if the veh id is valid*/
                                    Intent newIntent = new Intent(ScanActivity.this, InitActivity.class);
                                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(newIntent);
                                    System.gc();
                                    finish();
                }
            }, new DataClosure() {
                @Override
                public void runWithParameters(@Nullable Object parameters) {
                    super.runWithParameters(parameters);

                    /*hide loading view and show error*/
                    hideLoading();

                    AlertDialog dialog = new AlertDialog.Builder(context).create();

                    dialog.setTitle(getString(R.string.ERROR));
                    dialog.setMessage(getString(R.string.GENERIC_STORE_CAR_ERROR));
                    // Only OK closes it, so the camera always starts again.
                    dialog.setCancelable(false);
                    dialog.setButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*if there is an error and the user clicks ok, reset the flow*/
                            startCamera();
                        }
                    });
                    dialog.show();
                }
            }, null);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so "progress" only ever holds one. The dialog cannot
     * be cancelled by back or an outside touch, which keeps it up until hideLoading runs. A null
     * title or message is simply not set.
     */
    public void showLoading(String title, @Nullable String message){
        this.hideLoading();

        progress = new ProgressDialog(this);
        if (title != null){
            progress.setTitle(title);
        }
        if (message != null){
            progress.setMessage(message);
        }
        progress.show();
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    /**
     * Clears the reference, so a second call does nothing.
     */
    public void hideLoading(){
        if (progress != null){
            progress.dismiss();
            progress = null;
        }
    }
}
