package com.syrotor.appright;

import android.content.Context;
import android.util.Log;

import com.syrotor.dexloader.DexLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Cordova plugin whose handling lives in the nested Wrapper class of the loaded dex, reached by
 * reflection.
 */
public class AppRightJavascriptAPI extends CordovaPlugin {

    private static Class wrapperClass = null;
    private static Method wrappedExecuteMethod;
    private static Method wrappedOnMessageMethod;

    /**
     * initWrapper:
     * loads real implementation from appright dex.
     *
     * the real implementation is located in the dex lib and is invoked through reflection.
     */
    private static synchronized void initWrapper(Context context) {
        // A failed load leaves wrapperClass null, so every later execute or onMessage retries the
        // load.
        if (wrapperClass == null) {
            try {
                // The "$" form is the binary name of a nested class, which loadClass requires.
                wrapperClass = DexLoader.loadDexClass(context.getApplicationContext(), "com.syrotor.appright.AppRightJavascriptAPI$Wrapper");
                wrappedExecuteMethod = wrapperClass.getDeclaredMethod("wrappedExecute", String.class, JSONArray.class, Runnable.class);
                // wrappedExecute and wrappedOnMessage are invoked with a null receiver, so they
                // must be static.
                wrappedExecuteMethod.setAccessible(true);
                wrappedOnMessageMethod = wrapperClass.getDeclaredMethod("wrappedOnMessage", String.class, Object.class);
                wrappedOnMessageMethod.setAccessible(true);
            } catch (final Exception e) {
                Log.e("appright", "JavacriptAPI [init] - caught exception", e);
                // All three fields are reset together so a partial lookup never leaves one method
                // usable.
                wrapperClass = null;
                wrappedExecuteMethod = null;
                wrappedOnMessageMethod = null;
            }
        }
    }

    /**
     * execute:
     * uses reflection to invoke the wrappedExecute method in the dex file.
     * this method is called by Cordova.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext context) {
        initWrapper(cordova.getActivity().getApplicationContext());
        boolean success = false;
        try {
            if (wrappedExecuteMethod != null) {
                // Cordova is told of success only when the wrapped code runs this callback.
                final Object res = wrappedExecuteMethod.invoke(null, action, args, new Runnable() {

                    @Override
                    public void run() {
                        context.success();
                    }
                });
                // A null or non-Boolean result throws while unboxing or casting. That is caught
                // below and the method returns false.
                success = (Boolean) res;
            }

        } catch (final InvocationTargetException e) {
            // The cause is logged because InvocationTargetException only wraps what the wrapped
            // method threw.
            Log.e("appright", "JavacriptAPI [execute] - Failed to invoke dex", e.getCause());
        } catch (final Exception e) {
            Log.e("appright", "JavacriptAPI [execute] - caught exception", e);
        }
        return success;
    }

    /**
     * onMessage:
     * uses reflection to invoke the wrappedOnMessage method in the dex file.
     * this method is called by Cordova.
     *
     */
    @Override
    public Object onMessage(String id, Object data) {
        initWrapper(cordova.getActivity().getApplicationContext());
        try {
            if (wrappedOnMessageMethod != null) {
                // The wrapped method's own return value is ignored.
                wrappedOnMessageMethod.invoke(null, id, data);
            }
        } catch (final InvocationTargetException e) {
            Log.e("appright", "JavacriptAPI [onMessage] - Failed to invoke dex", e.getCause());
        } catch (final Exception e) {
            Log.e("appright", "JavacriptAPI [onMessage] - caught exception", e);
        }
        // Cordova stops passing a message on at the first non-null answer, so null lets the other
        // plugins and the activity receive it too.
        return null;
    }

}
