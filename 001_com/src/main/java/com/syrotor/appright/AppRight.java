package com.syrotor.appright;

import android.content.Context;
import android.util.Log;

/**
 * Class for initializing the API and send reports from Java and Android.
 *
 */

public class AppRight {

    /**
     * Static entry point. Every call is forwarded by name through AsyncDexLoader to the class
     * loaded from the dex. This field is assigned only by the start overloads, after their null
     * checks pass.
     */
    private static Context appContext;

    /**
     * This method needs to be called at the startup of the app. Usually this is in any onCreate of the starting Activity.
     * The call to this method sets the life cycle phase to the
     * default RELEASE.
     *
     * @param context
     *            The startup Android Activity.
     * @param accountId
     *            Address of the AppRight web application account.
     */
    public static void start(final Context context, final String accountId) {
        // Delegates with the screenshot flag true and an empty user class.
        start(context, accountId, LifeCyclePhase.RELEASE, true, "");
    }

    /**
     * Provides the same functionality as "start(final Context context, final String accountId)".
     * Also allows you to define the current Android Life Cycle Phase.
     *
     * @param context
     *            The startup Android Activity.
     * @param accountId
     *            Address of the AppRight web application account.
     * @param lifecyclePhase
     *            The Android Life Cycle Phase.
     */
    public static void start(final Context context, final String accountId, final LifeCyclePhase lifecyclePhase) {
        // Null arguments are logged and the call returns before callStart, so a bad call does not
        // consume the single allowed start.
        if (context == null) {
            Log.e("appright", "context parameter is null");
            return;
        }

        if (lifecyclePhase == null) {
            Log.e("appright", "lifecyclePhase parameter is null");
            return;
        }

        if (accountId == null) {
            Log.e("appright", "accountId parameter is null");
            return;
        }

        appContext = context.getApplicationContext();
        // The phase is passed as the lower-case enum name, e.g. RELEASE becomes "release".
        final String phase = lifecyclePhase == null ? null : lifecyclePhase.name().toLowerCase();
        // callStart ignores this call if a load thread already exists or loading already finished.
        // Otherwise the action runs after an async load on the main thread, or right away after a
        // synchronous load.
        AsyncDexLoader.getInstance().callStart(appContext, new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                // The original context is forwarded, not appContext. Nulls fill the Boolean and
                // String slots of the registered wrappedStart signature.
                AsyncDexLoader.getInstance().invokeMethod(null,AsyncDexLoader.START, context, accountId, phase, null, null);
            }
        });
    }

    /**
     * Provides the same functionality as "start(final Context context, final String accountId, final LifeCyclePhase lifecyclePhase)".
     * Also allows you to define if the initial screenshot must be taken when starting the activity.
     *
     * @param context
     *            The startup Android Activity.
     * @param accountId
     *            Address of the AppRight web application account.
     * @param lifecyclePhase
     *            The Android Life Cycle Phase.
     * @param doSendInitialScreenshot
     *            <code>true</code> starts the initial screenshot; <code>false</code> cancels it.
     */
    public static void start(final Context context, final String accountId, final LifeCyclePhase lifecyclePhase, final boolean doSendInitialScreenshot) {
        if (context == null) {
            Log.e("appright", "context parameter is null");
            return;
        }

        if (lifecyclePhase == null) {
            Log.e("appright", "lifecyclePhase parameter is null");
            return;
        }

        if (accountId == null) {
            Log.e("appright", "accountId parameter is null");
            return;
        }

        appContext = context.getApplicationContext();
        final String phase = lifecyclePhase == null ? null : lifecyclePhase.name().toLowerCase();
        AsyncDexLoader.getInstance().callStart(appContext, new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                // doSendInitialScreenshot is autoboxed to Boolean to match the wrappedStart
                // parameter type.
                AsyncDexLoader.getInstance().invokeMethod(null,AsyncDexLoader.START, context, accountId, phase, doSendInitialScreenshot, null);
            }
        });
    }

    /**
     * Provides the same functionality as "start(final Context context, final String accountId, final LifeCyclePhase lifecyclePhase)".
     * Also allows you to define if the initial screenshot must be taken when starting the activity, and the name of its class.
     *
     * @param context
     *            The startup Android Activity.
     * @param accountId
     *            Address of the AppRight web application account.
     * @param lifecyclePhase
     *            The Android Life Cycle Phase.
     * @param doSendInitialScreenshot
     *            <code>true</code> starts the initial screenshot; <code>false</code> cancels it.
     * @param userClass
     *            The class name of the new user.
     */
    public static void start(final Context context, final String accountId, final LifeCyclePhase lifecyclePhase, final boolean doSendInitialScreenshot, final String userClass) {
        if (context == null) {
            Log.e("appright", "context parameter is null");
            return;
        }

        if (lifecyclePhase == null) {
            Log.e("appright", "lifecyclePhase parameter is null");
            return;
        }

        if (accountId == null) {
            Log.e("appright", "accountId parameter is null");
            return;
        }

        appContext = context.getApplicationContext();
        final String phase = lifecyclePhase == null ? null : lifecyclePhase.name().toLowerCase();
        AsyncDexLoader.getInstance().callStart(appContext, new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                AsyncDexLoader.getInstance().invokeMethod(null,AsyncDexLoader.START, context, accountId, phase, doSendInitialScreenshot, userClass);
            }
        });
    }

    /**
     * Adds a marker to highlight a point in the AppRight web application report list.
     *
     * @param marker
     *            The marker.
     */
    public static void addMarker(final String marker) {
        // Like every call except start, this is silently dropped while the dex is not loaded and
        // registered. It is not queued.
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // invokeMethod returns null on any failure, and that null is then forwarded as the
                // trace.
                final Object stackTrace = dexLoader.invokeMethod(null,AsyncDexLoader.GET_STACKTRACE_BELOW_CURRENT, AppRight.class, "addMarker");
                dexLoader.invokeMethod(null,AsyncDexLoader.ADD_MARKER, marker, stackTrace);
            }
        });
    }

    /**
     * Reports a feedback to the AppRight web application.
     *
     * @param message
     *            The feedback message.
     */
    public static void reportBug(final String message) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // The class and method name let the loaded code locate this call in the stack. A
                // failed lookup forwards null.
                final Object stackTrace = dexLoader.invokeMethod(null,AsyncDexLoader.GET_STACKTRACE_BELOW_CURRENT, AppRight.class, "reportBug");
                dexLoader.invokeMethod(null,AsyncDexLoader.REPORT_BUG, message, stackTrace);
            }
        });
    }

    /**
     * Reports an exception (Throwable or Error) to the AppRight web application. In general, this method only needs to be called in the specific catch block
     * to intentionally catch a crash. Use only when safe, do not use to implement exception handling.
     *
     * @param throwable
     *            The exception that should be interpreted.
     */
    public static void reportException(final Throwable throwable) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // Anything thrown inside the loaded code is caught and logged by invokeMethod and
                // never reaches the caller.
                dexLoader.invokeMethod(null,AsyncDexLoader.REPORT_EXCEPTION, throwable);
            }
        });
    }

    /**
     * Sends the pending report information now. This method can be called by users who want to force a report to be sent.
     * It is <b>not</b> intended to be used to implement an uncaught Android exception mechanism.
     */
    public static void sendNow() {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.SEND_NOW);
            }
        });
    }

    /**
     * Stores a metadata value to be sent along with the next bug report.
     *
     * @param key
     *            The key to associate the metadata.
     * @param value
     *            The String value to set.
     */
    public static void putUserMetadata(final String key, final String value) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // Keys such as "put_user_data" are map keys, not method names. They must match the
                // keys used in registerWrappedMethods.
                dexLoader.invokeMethod(null,AsyncDexLoader.PUT_USER_METADATA, key, value);
            }
        });
    }

    /**
     * Removes the stored metadata value, which then will not be sent with any bug report.
     *
     * @param key
     *            The key associated with the metadata.
     */
    public static void removeUserMetadata(final String key) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.REMOVE_USER_METADATA, key);
            }
        });
    }

    /**
     * Clears all the stored metadata associated to key-value pairs.
     */
    public static void clearUserMetadata() {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.CLEAR_USER_METADATA);
            }
        });
    }

    /**
     * Changes the class name of the current user. This name will be sent with subsequent bug reports.
     *
     * @param className
     *            The new class name.
     */
    public static void setUserClass(final String className) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.SET_USER_CLASS, className);
            }
        });
    }

    /**
     * Clears the class name of the current user. This way, the user class name is no more sent along with the bug reports.
     */
    public static void clearUserClass() {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.CLEAR_USER_CLASS);
            }
        });
    }

    /**
     * Starts a zone with the specified tag. If a zone is already in progress, it is pushed on a stack.
     *
     * @param tag
     *            The tag of the zone that is starting.
     */
    public static void startZone(final String tag) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // Zones nest as a stack in the loaded code, so each start_zone call is expected to
                // be paired with a stop_zone call.
                dexLoader.invokeMethod(null,AsyncDexLoader.START_ZONE, tag);
            }
        });
    }

    /**
     * Stops the current zone. If other zones are pending (pushed on the stack), the previous one becomes active again.
     *
     */
    public static void stopZone() {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                dexLoader.invokeMethod(null,AsyncDexLoader.STOP_ZONE);
            }
        });
    }

    /**
     * Reports a crash (java.lang.Throwable) to the AppRight web application.
     *
     * @param crashException
     *            The java.lang.Throwable object created when a crash is detected.
     */
    public static void reportCrash(final Throwable crashException) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // Maps to the one-argument reportCrash overload.
                dexLoader.invokeMethod(null,AsyncDexLoader.REPORT_CRASH, crashException);
            }
        });
    }

    /**
     * Reports a crash together with the thread in which it occurred.
     *
     * @param crashException
     *            The java.lang.Throwable object created when a crash is detected.
     * @param crashedThread
     *            The <code>Thread</code> in which the crash occurred.
     */
    public static void reportCrash(final Throwable crashException, final Thread crashedThread) {
        AsyncDexLoader.getInstance().callMethod(new AsyncDexLoader.AsyncAction() {
            @Override
            public void call() {
                final AsyncDexLoader dexLoader = AsyncDexLoader.getInstance();
                // "reportCrashWithThread" exists only as a map key. It is registered to the
                // two-argument reportCrash overload.
                dexLoader.invokeMethod(null,AsyncDexLoader.REPORT_CRASH_WITH_THREAD, crashException, crashedThread);
            }
        });
    }

}
