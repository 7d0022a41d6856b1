package com.syrotor.lite.engine;

import android.content.Context;

import com.syrotor.lite.system.DeviceContext;

/**
 * Holds the one engine of the process. ReportingApi tests getInstance for null to learn whether
 * the engine is set, so it returns the engine too.
 */
public class EngineRegistry {
    private static volatile Engine engine;

    public static Engine getInstance() {
        return engine;
    }

    public static Engine getEngine() {
        return engine;
    }

    /**
     * The only caller passes null in the first and eighth slots, which are therefore unused. Only
     * the first call creates an engine.
     */
    public static synchronized void initialize(Object unusedFirst, DeviceContext device, String sdkVersion, String accountId, String lifecyclePhase, Context context, String logDirPath, Object unusedEighth, boolean debugMode, String label) {
        if (engine == null) {
            engine = new Engine(device, sdkVersion, accountId, lifecyclePhase, context, logDirPath, debugMode, label);
        }
    }
}
