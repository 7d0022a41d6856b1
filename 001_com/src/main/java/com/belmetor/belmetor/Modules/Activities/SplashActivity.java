/*
 * Shows the splash layout and asks for fine location permission. Whatever the answer, it waits one
 * second on a single-thread scheduler, then opens InitActivity when a user is logged in or
 * RegisterActivity otherwise, and finishes itself. onDestroy shuts the scheduler down.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class SplashActivity extends ActivityManagePermission {

    ScheduledExecutorService worker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The executor is created before the permission request, because each of the request's
        // three callbacks calls start, which schedules on this executor.
        worker = Executors.newSingleThreadScheduledExecutor();

		/* set your desired layout here */
        setContentView(R.layout.activity_splash);

        // Granted, denied and forever denied all lead to start, so the app goes on even without
        // location access.
        askCompactPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                start();
            }

            @Override
            public void permissionDenied() {
                start();
            }

            @Override
            public void permissionForeverDenied() {
                start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void start(){
        Runnable task = new Runnable() {
            public void run() {
                loadInitialScreen();
            }
        };
        // The task runs on the executor's own thread after one second, so loadInitialScreen is not
        // called on the main thread.
        worker.schedule(task, 1, TimeUnit.SECONDS);
    }

    private void loadInitialScreen(){

        Intent newIntent;

        if (DataManager.currentDataManager().isUserLogued()){
            newIntent = new Intent(this, InitActivity.class);

        }else {

            newIntent = new Intent(this, RegisterActivity.class);
        }
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(newIntent);
        System.gc();
        // Finishing removes the splash, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task already scheduled still runs; the executor's thread then ends.
        worker.shutdown();
        System.gc();
    }
}
