package com.syrotor.lite.sensors;

import com.syrotor.lite.system.Refreshable;

/**
 * A task the Scheduler refreshes when its delay has passed.
 */
public interface PeriodicTask extends Refreshable {
}
