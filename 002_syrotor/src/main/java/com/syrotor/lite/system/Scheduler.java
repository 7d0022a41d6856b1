/*
 * Runs every scheduled refresh and every submitted runnable on one background thread, so none of
 * them ever overlap.
 */
package com.syrotor.lite.system;

import com.syrotor.lite.sensors.PeriodicTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the engine's delayed refreshes and its uploads on one background thread.
 */
public class Scheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Calls refresh() once after the given number of seconds; getting it to repeat takes another
     * schedule call.
     */
    public void schedule(final PeriodicTask task, int seconds) {
        this.executor.schedule(new Runnable() {
            public void run() {
                task.refresh();
            }
        }, seconds, TimeUnit.SECONDS);
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
