/*
 * Declares the single callback, refresh(), which the Scheduler calls on PeriodicTask objects.
 */
package com.syrotor.lite.system;

public interface Refreshable {
    void refresh();
}
