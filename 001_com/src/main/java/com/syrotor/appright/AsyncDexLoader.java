/*
 * Process-wide singleton that loads the AppRight implementation class from the dex, looks up its
 * methods by reflection and calls them by string key. callStart must come first: it stores one
 * pending action and loads the dex either on a background thread or inline, depending on a saved
 * preference. registerWrappedMethods fills methodMap and only then sets initialized. Until that
 * happens, callMethod drops every action. After an async load, the pending action is posted to the
 * main looper; after a sync load, it runs inline. invokeMethod turns every failure into a log
 * entry and a null result.
 */
package com.syrotor.appright;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.syrotor.dexloader.DexLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AsyncDexLoader
{
    private static volatile AsyncDexLoader instance;
    public static final String REPORT_BUG = "reportBug";
    public static final String START_ZONE = "start_zone";
    public static final String STOP_ZONE = "stop_zone";
    public static final String REPORT_EXCEPTION = "reportException";
    public static final String ADD_MARKER = "addMarker";
    public static final String SEND_NOW = "sendNow";
    public static final String CLEAR_USER_METADATA = "clear_user_data";
    public static final String PUT_USER_METADATA = "put_user_data";
    public static final String REMOVE_USER_METADATA = "remove_user_data";
    public static final String CLEAR_USER_CLASS = "clear_user_class";
    public static final String SET_USER_CLASS = "set_user_class";
    public static final String GET_STACKTRACE_BELOW_CURRENT = "getStackTraceBelowCurrent";
    public static final String START = "start";
    public static final String REPORT_CRASH = "reportCrash";
    public static final String REPORT_CRASH_WITH_THREAD = "reportCrashWithThread";
    /**
     * Set only when an async load begins; once it is non-null, later callStart calls return early.
     */
    private Thread loadThread;

    /**
     * Becomes true only after every method is registered. callMethod reads it without locking;
     * volatile, so a caller sees it and the methods registered before it.
     */
    private volatile boolean initialized = false;

    abstract interface AsyncAction
    {
        void call();
    }

    /**
     * Keys are the string constants above; values are the looked-up Methods.
     */
    Map methodMap = new HashMap();
    Class wrapperClass;
    Context context;
    /**
     * Holds only the first start action, because callStart returns early once loading has started
     * or finished.
     */
    private AsyncAction pendingAction;

    private AsyncDexLoader()
    {
    }

    private static class LoadDexRunnable implements Runnable
    {
        private AsyncDexLoader loader;

        private LoadDexRunnable(AsyncDexLoader loader)
        {
            this.loader = loader;
        }

        public void run()
        {
            // Skips loading if a class is already present, but still posts the pending action
            // below.
            if (this.loader.wrapperClass == null)
                try
                {
                    this.loader.wrapperClass = DexLoader.loadDexClass(this.loader.context, "com.syrotor.appright.AppRight");
                    this.loader.registerWrappedMethods();
                    // Setting the flag to false makes later callStart calls, for example on the
                    // next app launch, load the dex synchronously.
                    SharedPreferences.Editor editor = this.loader.context.getSharedPreferences("appright_pref", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("appright_load_dex_async", false);
                    editor.commit();
                }
                catch (Throwable e)
                {
                    Log.e("appright", "failed to load dex: " + e);
                    // Clears any partly filled map so that invokeMethod reports every key as
                    // missing instead of calling a half-registered set.
                    this.loader.wrapperClass = null;
                    this.loader.methodMap.clear();
                }
            // The pending action is posted even after a failed load; its START lookup then finds
            // no method and only logs.
            new Handler(this.loader.context.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    loader.runPendingAction();
                }
            });
        }
    }

    final void runPendingAction()
    {
        if (this.pendingAction != null)
            this.pendingAction.call();
    }

    /**
     * Throws NoSuchMethodException at the first missing method, leaving initialized false; the
     * callers catch it and clear the map. Methods fetched with getDeclaredMethod are made
     * accessible; those fetched with getMethod must be public.
     */
    final void registerWrappedMethods() throws NoSuchMethodException
    {
        Method wrappedGetStackTraceBelowCurrentMethod = this.wrapperClass.getDeclaredMethod("wrappedGetStackTraceBelowCurrent", new Class[] {Class.class, String.class});
        wrappedGetStackTraceBelowCurrentMethod.setAccessible(true);
        this.methodMap.put(GET_STACKTRACE_BELOW_CURRENT, wrappedGetStackTraceBelowCurrentMethod);

        // The flag parameter is a boxed Boolean, so the three-argument AppRight.start can pass
        // null for it.
        Method wrappedStartMethod = this.wrapperClass.getDeclaredMethod("wrappedStart", new Class[] {Context.class, String.class, String.class, Boolean.class, String.class});
        wrappedStartMethod.setAccessible(true);
        this.methodMap.put(START, wrappedStartMethod);

        Method wrappedReportBugMethod = this.wrapperClass.getDeclaredMethod("wrappedReportBug", new Class[] {String.class, ArrayList.class});
        wrappedReportBugMethod.setAccessible(true);
        this.methodMap.put(REPORT_BUG, wrappedReportBugMethod);

        Method reportExceptionMethod = this.wrapperClass.getMethod("reportException", new Class[] {Throwable.class});
        this.methodMap.put(REPORT_EXCEPTION, reportExceptionMethod);

        Method wrappedAddMarkerMethod = this.wrapperClass.getDeclaredMethod("wrappedAddMarker", new Class[] {String.class, ArrayList.class});
        wrappedAddMarkerMethod.setAccessible(true);
        this.methodMap.put(ADD_MARKER, wrappedAddMarkerMethod);

        Method sendNowMethod = this.wrapperClass.getMethod("sendNow", new Class[0]);
        this.methodMap.put(SEND_NOW, sendNowMethod);

        Method clearUserMetadataMethod = this.wrapperClass.getMethod("clearUserMetadata", new Class[0]);
        this.methodMap.put(CLEAR_USER_METADATA, clearUserMetadataMethod);

        Method clearUserClassMethod = this.wrapperClass.getMethod("clearUserClass", new Class[0]);
        this.methodMap.put(CLEAR_USER_CLASS, clearUserClassMethod);

        Method putUserMetadataMethod = this.wrapperClass.getMethod("putUserMetadata", new Class[] {String.class, String.class});
        this.methodMap.put(PUT_USER_METADATA, putUserMetadataMethod);

        Method removeUserMetadataMethod = this.wrapperClass.getMethod("removeUserMetadata", new Class[] {String.class});
        this.methodMap.put(REMOVE_USER_METADATA, removeUserMetadataMethod);

        Method setUserClassMethod = this.wrapperClass.getMethod("setUserClass", new Class[] {String.class});
        this.methodMap.put(SET_USER_CLASS, setUserClassMethod);

        Method startZoneMethod = this.wrapperClass.getMethod("startZone", new Class[] {String.class});
        this.methodMap.put(START_ZONE, startZoneMethod);

        Method stopZoneMethod = this.wrapperClass.getMethod("stopZone", new Class[0]);
        this.methodMap.put(STOP_ZONE, stopZoneMethod);

        Method reportCrashMethod = this.wrapperClass.getMethod("reportCrash", new Class[] {Throwable.class});
        this.methodMap.put(REPORT_CRASH, reportCrashMethod);

        // Same name as the previous lookup; the extra Thread parameter selects the other overload.
        Method reportCrashWithThreadMethod = this.wrapperClass.getMethod("reportCrash", new Class[] {Throwable.class, Thread.class});
        this.methodMap.put(REPORT_CRASH_WITH_THREAD, reportCrashWithThreadMethod);

        synchronized (AsyncDexLoader.class)
        {
            // initialized is set last, so a caller that sees true also finds all 15 entries in
            // methodMap.
            this.initialized = true;
        }
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when several
     * threads call this at once.
     */
    public static AsyncDexLoader getInstance()
    {
        if (instance == null)
            synchronized (AsyncDexLoader.class)
            {
                if (instance == null)
                    instance = new AsyncDexLoader();
            }
        return instance;
    }

    /**
     * Runs the action on the caller's thread. Calls made before loading finishes are discarded
     * rather than queued.
     */
    public void callMethod(AsyncAction action)
    {
        if (!this.initialized)
            return;
        if (action != null)
            action.call();
    }

    public void callStart(Context context, AsyncAction action)
    {
        // The context is stored before the checks, so it is replaced even when the call returns
        // early.
        this.context = context;
        // If the synchronous path fails, loadThread stays null and initialized stays false, so a
        // later callStart tries again.
        if ((this.context == null) || (this.loadThread != null) || (this.initialized))
        {
            if (this.context == null)
                Log.e("appright", "Not initialized. Context is null");
            return;
        }
        synchronized (AsyncDexLoader.class)
        {
            this.pendingAction = action;
            SharedPreferences preferences = context.getSharedPreferences("appright_pref", Context.MODE_PRIVATE);
            // after one successful background load, later starts load the dex synchronously
            boolean runAsync = preferences.getBoolean("appright_load_dex_async", true);
            if (runAsync)
            {
                this.loadThread = new Thread(new LoadDexRunnable(this));
                this.loadThread.start();
            }
            else
                try
                {
                    this.wrapperClass = DexLoader.loadDexClass(this.context, "com.syrotor.appright.AppRight");
                    registerWrappedMethods();
                    // On this path the pending action runs on the caller's thread before callStart
                    // returns.
                    runPendingAction();
                }
                catch (Throwable e)
                {
                    Log.e("appright", "failed to load dex: " + e);
                    this.wrapperClass = null;
                    this.methodMap.clear();
                }

        }
    }

    /**
     * For a static target, receiver must be null. An empty args array matches a no-parameter
     * method, as with SEND_NOW. A null result can mean an unknown key, a failed call, or a void
     * method that succeeded.
     */
    public Object invokeMethod(Object receiver, String methodName, Object... args)
    {
        try
        {
            Method method = (Method)this.methodMap.get(methodName);
            if (method == null)
            {
                Log.e("appright", "failed to invoke method: " + methodName + " method is null");
                return null;
            }
            return method.invoke(receiver, args);
        }
        catch (InvocationTargetException e)
        {
            // Logs the exception thrown inside the invoked method rather than the reflection
            // wrapper.
            Log.e("appright", "failed to invoke method: " + methodName + " " + e.getCause());
            return null;
        }
        catch (IllegalAccessException e)
        {
            Log.e("appright", "failed to invoke method: " + methodName + " " + e);
            return null;
        }
        catch (Throwable e)
        {
            Log.e("appright", "failed to invoke method: " + methodName + " " + e);
            return null;
        }
    }
}
