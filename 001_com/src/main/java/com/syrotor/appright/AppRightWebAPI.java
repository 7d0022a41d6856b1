/*
 * Loads a class named like this one from the AppRight dex through DexLoader and calls its static
 * getJavaScriptAPI by reflection, returning whatever object it gives. The lookup happens lazily on
 * the first getJavaScriptAPI call and is shared by all instances.
 */
package com.syrotor.appright;

import android.content.Context;
import android.util.Log;

import com.syrotor.dexloader.DexLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppRightWebAPI {

    private static Class wrapperClass = null;
    public static Method sWebApiGetInstance;
    private Context context;

    public AppRightWebAPI(Context context) {
        this.context = context;
    }

    /**
     * Runs the lookup only while wrapperClass is null; on failure it resets wrapperClass to null,
     * so a later call tries the load again.
     */
    private static synchronized void initWrapper(Context context) {
        if (wrapperClass == null) {
            try {
                wrapperClass = DexLoader.loadDexClass(context.getApplicationContext(), "com.syrotor.appright.AppRightWebAPI");
                sWebApiGetInstance = wrapperClass.getDeclaredMethod("getJavaScriptAPI");
                sWebApiGetInstance.setAccessible(true);
            } catch (final Exception e) {
                Log.e("appright", "JavacriptAPI [init] - caught exception", e);
                wrapperClass = null;
            }
        }
    }

    /**
     * Returns null when the dex or method could not be obtained or when the invocation throws. The
     * receiver passed to invoke is null, so the target must be static.
     */
    public Object getJavaScriptAPI() {
        initWrapper(context);
        // the dex could not be loaded
        if (sWebApiGetInstance == null) {
            return null;
        }
        try {
            return sWebApiGetInstance.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

}
