package com.syrotor.lite.system;

import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.reporting.CrashNotifier;
import com.syrotor.lite.system.storage.Storage;

/**
 * What the engine lends to its parts, such as the developer registrar.
 */
public interface Services {
    Configuration getConfiguration();

    Logger getLog();

    Logger getSensorLog();

    Storage getStorage();

    CrashNotifier getNotifier();

    Scheduler getScheduler();
}
