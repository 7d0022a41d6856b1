/*
 * Exposes the shared JavaScript bridge object by delegating to AppRightAPI.
 */
package com.syrotor.appright;

import com.syrotor.javascript.AppRightAPI;

public class AppRightWebAPI {
    public static Object getJavaScriptAPI() {
        return AppRightAPI.getJavaScriptAPI();
    }
}
