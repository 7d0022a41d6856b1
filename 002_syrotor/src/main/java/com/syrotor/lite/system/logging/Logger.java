/*
 * Builds each line from the sensor name, a colon and the message, plus the stack trace of any
 * error, then prints it to logcat and appends it to the file if there is one. A null file marks
 * non-debug mode: Basic lines are then dropped, while Functionality lines still reach logcat.
 */
package com.syrotor.lite.system.logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes to the Android log under "appright_internal" and, in debug mode, also appends to a file in
 * the SDK's log directory.
 */
public class Logger {
    private final File file;

    public Logger(File file) {
        this.file = file;
    }

    public void log(LogLevel level, String message) {
        log("Engine", level, message, null);
    }

    public void log(String sensorName, LogLevel level, String message) {
        log(sensorName, level, message, null);
    }

    public void log(String sensorName, LogLevel level, String message, Throwable error) {
        if (level == LogLevel.Basic && this.file == null) {
            return;
        }
        String line = sensorName + ": " + message + (error == null ? "" : "\n" + Log.getStackTraceString(error));
        // Basic maps to DEBUG priority and Functionality to WARN.
        Log.println(level == LogLevel.Basic ? Log.DEBUG : Log.WARN, "appright_internal", line);
        if (this.file != null) {
            try {
                FileWriter writer = new FileWriter(this.file, true);
                writer.write(line + "\n");
                writer.close();
            } catch (IOException ignored) {
            }
        }
    }
}
