package com.syrotor.appright;

import android.content.Context;

import com.syrotor.lite.api.ReportingApi;
import com.syrotor.lite.engine.Engine;
import com.syrotor.lite.engine.EngineRegistry;

import java.util.ArrayList;

/**
 * The class the facade in the app loads from the dex by name. Every method is static, because the
 * facade invokes them with a null receiver.
 */
public class AppRight {
    /**
     * Tags of the started zones, the innermost last.
     */
    private static final ArrayList zones = new ArrayList();

    static ArrayList wrappedGetStackTraceBelowCurrent(Class clazz, String methodName) {
        return ReportingApi.stackAfterFrame(clazz, methodName);
    }

    /**
     * The facade passes null for the screenshot flag and the user class when it has none. The engine
     * takes no screenshots, so the flag is not used; debug mode follows the development phase.
     */
    static void wrappedStart(Context context, String accountId, String lifecyclePhase, Boolean doSendInitialScreenshot, String userClass) {
        ReportingApi.initialize(context, accountId, lifecyclePhase, "development".equals(lifecyclePhase), userClass);
    }

    static void wrappedReportBug(String message, ArrayList stackTrace) {
        ReportingApi.reportBug(message, stackTrace);
    }

    static void wrappedAddMarker(String marker, ArrayList stackTrace) {
        ReportingApi.addMarker(marker, stackTrace);
    }

    public static void reportException(Throwable throwable) {
        ReportingApi.reportException(throwable);
    }

    public static void sendNow() {
        ReportingApi.flush();
    }

    public static void putUserMetadata(String key, String value) {
        Engine engine = EngineRegistry.getEngine();
        if (engine != null) {
            engine.putUserMetadata(key, value);
        }
    }

    public static void removeUserMetadata(String key) {
        Engine engine = EngineRegistry.getEngine();
        if (engine != null) {
            engine.removeUserMetadata(key);
        }
    }

    public static void clearUserMetadata() {
        Engine engine = EngineRegistry.getEngine();
        if (engine != null) {
            engine.clearUserMetadata();
        }
    }

    public static void setUserClass(String className) {
        ReportingApi.setLabel(className);
    }

    public static void clearUserClass() {
        ReportingApi.setLabel("");
    }

    /**
     * The tag is pushed only after the engine took it, so a call before start leaves no zone behind.
     */
    public static synchronized void startZone(String tag) {
        ReportingApi.setTag(tag);
        zones.add(tag);
    }

    public static synchronized void stopZone() {
        if (!zones.isEmpty()) {
            zones.remove(zones.size() - 1);
            ReportingApi.setTag(zones.isEmpty() ? null : (String) zones.get(zones.size() - 1));
        }
    }

    public static void reportCrash(Throwable crashException) {
        ReportingApi.reportCurrentThreadCrash(crashException);
    }

    public static void reportCrash(Throwable crashException, Thread crashedThread) {
        ReportingApi.reportCrash(crashException, crashedThread);
    }
}
