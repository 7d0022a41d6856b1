package com.syrotor.appright;

/**
 * The Android life cycle phase given to start; it is passed on as its lower-case name.
 */
public enum LifeCyclePhase {
    DEVELOPMENT,
    RELEASE
}
