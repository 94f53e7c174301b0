package com.amazon.mls.config.internal.core.logcat;

/**
 * Levels at which {@link LogcatProxy} writes to logcat.
 */
public enum LogLevel {
    ERROR,
    WARN,
    INFO
}
