package com.syrotor.lite.system.logging;

/**
 * Basic lines trace normal progress and are kept only in debug mode; Functionality lines report
 * failures and are always logged.
 */
public enum LogLevel {
    Basic,
    Functionality
}
