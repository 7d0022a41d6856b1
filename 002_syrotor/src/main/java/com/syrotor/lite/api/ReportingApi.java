/*
 * Static entry points through which an app starts the reporting engine and sends it logs, events,
 * bugs, exceptions, crashes, markers and session changes. initialize checks its arguments,
 * prepares a log directory path on external storage and hands everything to EngineRegistry. The
 * other calls forward to the engine from EngineRegistry.getEngine(). Most of them first call
 * isEngineReady, which logs an error and drops the call when EngineRegistry has no instance.
 * setTag, startSession, setLabel and pauseSession skip that check, so initialize must run before
 * them.
 */
package com.syrotor.lite.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.syrotor.lite.engine.EngineRegistry;
import com.syrotor.lite.system.DeviceContext;

import java.io.File;
import java.util.ArrayList;

public class ReportingApi {
    // Collects the frames that follow the first frame of clazz.methodName, skipping further frames of that method.
    public static ArrayList stackAfterFrame(Class clazz, String methodName) {
        boolean beginCounting = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        ArrayList stackTraceArrayList = new ArrayList();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            // Example: for the frames [getStackTrace, stackAfterFrame, A.m, A.m, B.x] with clazz A
            // and method m, the first A.m starts counting, the second A.m is skipped and only B.x
            // is collected. If no frame matches, the list stays empty.
            if (!beginCounting && stackTraceElement.getClassName().equals(clazz.getName()) && stackTraceElement.getMethodName().equals(methodName)) {
                beginCounting = true;
            } else if (beginCounting && (!stackTraceElement.getClassName().equals(clazz.getName()) || !stackTraceElement.getMethodName().equals(methodName))) {
                stackTraceArrayList.add(stackTraceElement);
            }
        }
        return stackTraceArrayList;
    }

    public static void flush() {
        if (isEngineReady()) {
            EngineRegistry.getEngine().flush();
        }
    }

    public static void initialize(Context context, String accountId, String lifecyclePhase, boolean debugMode, String label) {
        if (context == null) {
            Log.e("appright_internal", "context parameter is null");
        } else if (lifecyclePhase == null) {
            Log.e("appright_internal", "lifecyclePhase parameter is null");
        } else {
            // An unknown phase is only logged, and initialization still goes ahead with that
            // value.
            if (!lifecyclePhase.equals("development") && !lifecyclePhase.equals("release")) {
                Log.e("appright_internal", "Unknown lifecycle phase value '" + lifecyclePhase + "'");
            }
            if (accountId == null) {
                Log.e("appright_internal", "accountId parameter is null");
                return;
            }
            // A label longer than 256 characters is cut to its first 255, so a 300-character label
            // keeps 255. A label of exactly 256 characters is kept as is, and a null label becomes
            // an empty string.
            if (label != null && label.length() > 256) {
                label = label.substring(0, 255);
            } else if (label == null) {
                label = "";
            }
            String external = Environment.getExternalStorageDirectory().toString();
            File appRightDir = new File(external + "/Android/data/AppRight/logs/" + context.getPackageName());
            // The directory is created only in debug mode, but its path is passed to the engine
            // either way.
            if (debugMode && !appRightDir.exists()) {
                appRightDir.mkdirs();
            }
            EngineRegistry.initialize(null, new DeviceContext(context), "2.2.6.9", accountId, lifecyclePhase, context, appRightDir.getAbsolutePath(), null, debugMode, label);
        }
    }

    public static void logMessage(String message) {
        // Null or empty messages are dropped without any log line.
        if (isEngineReady() && message != null && message.length() != 0) {
            EngineRegistry.getEngine().logMessage(message);
        }
    }

    public static void recordEvent(String metricName, String jsonData) {
        // Events with a null or empty name or null data are dropped silently, while an empty data
        // string is still forwarded.
        if (isEngineReady() && metricName != null && metricName.length() != 0 && jsonData != null) {
            EngineRegistry.getEngine().recordEvent(metricName, jsonData);
        }
    }

    public static void reportBug(String message, ArrayList stackTrace) {
        if (isEngineReady()) {
            // A null message is logged as an error instead of forwarded, while the stack trace is
            // passed on without a null check.
            if (message == null) {
                Log.e("appright_internal", "reportBug: message parameter is null");
            } else {
                EngineRegistry.getEngine().reportBug(message, stackTrace);
            }
        }
    }

    public static void reportException(Throwable e) {
        if (isEngineReady()) {
            if (e == null) {
                Log.e("appright_internal", "reportException: e parameter is null");
            } else {
                EngineRegistry.getEngine().reportException(e);
            }
        }
    }

    public static void reportCrash(Throwable e, Thread thread) {
        if (isEngineReady()) {
            if (e == null) {
                Log.e("appright_internal", "reportCrash: throwable parameter is null");
            } else if (thread == null) {
                Log.e("appright_internal", "reportCrash: thread parameter is null");
            } else {
                EngineRegistry.getEngine().reportCrash(e, thread);
            }
        }
    }

    public static void endSession() {
        if (isEngineReady()) {
            EngineRegistry.getEngine().endSession();
        }
    }

    public static void setTag(String tag) {
        EngineRegistry.getEngine().setTag(tag);
    }

    public static void addMarker(String label, ArrayList stackTrace) {
        if (isEngineReady()) {
            if (label == null) {
                Log.e("appright_internal", "addMarker: message parameter is null");
            } else {
                EngineRegistry.getEngine().addMarker(label, stackTrace);
            }
        }
    }

    /**
     * Attributes the crash to the calling thread, so it should be called from the thread that
     * failed.
     */
    public static void reportCurrentThreadCrash(Throwable e) {
        reportCrash(e, Thread.currentThread());
    }

    public static void startSession() {
        EngineRegistry.getEngine().startSession();
    }

    public static void setLabel(String label) {
        EngineRegistry.getEngine().setLabel(label);
    }

    public static void pauseSession() {
        EngineRegistry.getEngine().pauseSession();
    }

    /**
     * Ready means EngineRegistry.getInstance() is non-null, and each failed check writes one error
     * line.
     */
    private static boolean isEngineReady() {
        boolean engineRegistryReady = EngineRegistry.getInstance() != null;
        if (!engineRegistryReady) {
            Log.e("appright_internal", "Engine was not initialized. API cannot be called");
        }
        return engineRegistryReady;
    }
}
