/*
 * Collects report items and sends them to the server in batches, and also serves as the Services
 * object that gives other parts its configuration, log, storage, notifier and scheduler. Each
 * public report method builds an item under the engine's lock, snapshotting the current tag, label
 * and user metadata, then queues it if the configuration is enabled. flush swaps the queue out
 * under the lock, wraps it with the account and device fields, and posts it on the scheduler. A
 * failed post puts the items back. As a PeriodicTask, refresh flushes and hands the engine back to
 * the scheduler.
 */
package com.syrotor.lite.engine;

import android.content.Context;
import android.util.Log;

import com.syrotor.lite.developer.DeveloperRegistrar;
import com.syrotor.lite.measurements.app.AppMeasurer;
import com.syrotor.lite.sensors.PeriodicTask;
import com.syrotor.lite.system.Configuration;
import com.syrotor.lite.system.DeviceContext;
import com.syrotor.lite.system.Scheduler;
import com.syrotor.lite.system.Services;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.reporting.CrashNotifier;
import com.syrotor.lite.system.storage.Storage;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues report items, each stamped with the current zone, user class and user metadata, and sends
 * them as one batch on flush: when asked, right after a crash, when a session pauses or ends, and
 * every flushDelaySeconds.
 */
public class Engine implements Services, PeriodicTask {
    /**
     * The delay handed to the scheduler in the constructor and again on every refresh.
     */
    static final int flushDelaySeconds = 60;
    private final DeviceContext device;
    private final String sdkVersion;
    private final String accountId;
    private final String lifecyclePhase;
    private final Configuration configuration = new Configuration();
    private final Logger log;
    private final Storage storage;
    private final CrashNotifier notifier;
    private final Scheduler scheduler = new Scheduler();
    /**
     * Guarded by the engine's monitor; filled by queue, emptied by flush, and refilled at the
     * front when a post fails.
     */
    private final List pending = new ArrayList();
    /**
     * Insertion-ordered; each item gets its own copy, so later changes never alter items already
     * queued.
     */
    private final Map userMetadata = new LinkedHashMap();
    private String tag;
    private String label;

    Engine(DeviceContext device, String sdkVersion, String accountId, String lifecyclePhase, Context context, String logDirPath, boolean debugMode, String label) {
        this.device = device;
        this.sdkVersion = sdkVersion;
        this.accountId = accountId;
        this.lifecyclePhase = lifecyclePhase;
        this.label = label;
        // The log only gets a file in debug mode; otherwise the Logger receives null.
        this.log = new Logger(debugMode ? new File(logDirPath, "appright.log") : null);
        this.storage = new Storage(context);
        // The configuration field is initialised before this constructor body runs, so its server
        // URL is ready here.
        this.notifier = new CrashNotifier(this.configuration.getServerUrl(), this.storage.getPreferences(), this.log);
        // The registrar is not kept, so everything it does has to start from its constructor.
        new DeveloperRegistrar(this, new AppMeasurer(device, accountId, sdkVersion));
        // Schedules the first periodic run; every refresh schedules the next one.
        this.scheduler.schedule(this, flushDelaySeconds);
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public Logger getLog() {
        return this.log;
    }

    public Logger getSensorLog() {
        return this.log;
    }

    public Storage getStorage() {
        return this.storage;
    }

    public CrashNotifier getNotifier() {
        return this.notifier;
    }

    public Scheduler getScheduler() {
        return this.scheduler;
    }

    public void reportBug(String message, ArrayList stack) {
        queue(item("bug", message, stack));
    }

    public void addMarker(String label, ArrayList stack) {
        queue(item("marker", label, stack));
    }

    public void reportException(Throwable e) {
        queue(item("exception", Log.getStackTraceString(e), null));
    }

    public void reportCrash(Throwable e, Thread thread) {
        Map item = item("crash", Log.getStackTraceString(e), null);
        // The thread name is added after the common fields, so it appears only in crash items.
        item.put("thread", thread.getName());
        queue(item);
        // A crash is sent at once, without waiting for the periodic flush.
        flush();
    }

    public void logMessage(String message) {
        queue(item("log", message, null));
    }

    public void recordEvent(String metricName, String jsonData) {
        Map item = item("event", metricName, null);
        // The data stays the raw JSON text the caller gave, stored as a string.
        item.put("data", jsonData);
        queue(item);
    }

    public void startSession() {
        queue(item("session", "start", null));
    }

    public void pauseSession() {
        queue(item("session", "pause", null));
        flush();
    }

    public void endSession() {
        queue(item("session", "end", null));
        flush();
    }

    public synchronized void setTag(String tag) {
        this.tag = tag;
    }

    public synchronized void setLabel(String label) {
        this.label = label;
    }

    public synchronized void putUserMetadata(String key, String value) {
        // A null key is ignored silently; a null value is stored.
        if (key != null) {
            this.userMetadata.put(key, value);
        }
    }

    public synchronized void removeUserMetadata(String key) {
        this.userMetadata.remove(key);
    }

    public synchronized void clearUserMetadata() {
        this.userMetadata.clear();
    }

    /**
     * Sends the pending items on the scheduler's thread; a batch the server did not take goes back
     * to the front of the queue.
     */
    public void flush() {
        final List items;
        // Copying and clearing under the lock lets reports queued during the post go into the
        // emptied list. An empty queue returns without posting anything.
        synchronized (this) {
            if (this.pending.isEmpty()) {
                return;
            }
            items = new ArrayList(this.pending);
            this.pending.clear();
        }
        // Built outside the lock; the device fields are read again on every flush.
        final Map batch = new HashMap();
        batch.put("type", "reports");
        batch.put("accountId", this.accountId);
        batch.put("lifecyclePhase", this.lifecyclePhase);
        batch.put("sdkVersion", this.sdkVersion);
        batch.put("deviceID", this.device.getDeviceId());
        batch.put("OS", this.device.getOs());
        batch.put("PackageName", this.device.getPackageName());
        batch.put("PackageVersion", this.device.getPackageVersion());
        batch.put("items", items);
        this.scheduler.execute(new Runnable() {
            public void run() {
                if (!notifier.post(new JSONObject(batch))) {
                    synchronized (Engine.this) {
                        // Index 0 keeps the oldest items first: with a and b taken and c queued
                        // during a failed post, the queue becomes a, b, c. They go out on the next
                        // flush.
                        pending.addAll(0, items);
                    }
                }
            }
        });
    }

    public void refresh() {
        flush();
        // Each run schedules the next one, so the flush repeats every flushDelaySeconds.
        this.scheduler.schedule(this, flushDelaySeconds);
    }

    /**
     * Synchronised so tag, label and metadata are read as one consistent state. Stack frames
     * become strings through String.valueOf, and a null stack gives an empty list.
     */
    private synchronized Map item(String type, String message, ArrayList stack) {
        Map item = new LinkedHashMap();
        item.put("type", type);
        item.put("message", message);
        item.put("time", System.currentTimeMillis());
        item.put("zone", this.tag);
        item.put("userClass", this.label);
        item.put("metadata", new HashMap(this.userMetadata));
        List frames = new ArrayList();
        if (stack != null) {
            for (Object frame : stack) {
                frames.add(String.valueOf(frame));
            }
        }
        item.put("stack", frames);
        return item;
    }

    private synchronized void queue(Map item) {
        // While the configuration is disabled, items are dropped, not kept for later.
        if (this.configuration.isEnabled()) {
            this.pending.add(item);
        }
    }
}
