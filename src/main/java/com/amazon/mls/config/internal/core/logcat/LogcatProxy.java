package com.amazon.mls.config.internal.core.logcat;

import android.util.Log;

/**
 * Writes the library's messages to logcat. Messages without a level are written at INFO.
 */
public final class LogcatProxy {
    private static final String TAG = "MLS";

    /** Tag of the messages that automated tests look for. */
    private static final String AUTOMATION_TAG = "MLS-Automation";

    private LogcatProxy() {}

    public static void log(String message) {
        log(LogLevel.INFO, message, null);
    }

    public static void log(String message, Throwable throwable) {
        log(LogLevel.INFO, message, throwable);
    }

    public static void log(LogLevel level, String message) {
        log(level, message, null);
    }

    public static void log(LogLevel level, String message, Throwable throwable) {
        switch (level) {
            case ERROR:
                Log.e(TAG, message, throwable);
                break;
            case WARN:
                Log.w(TAG, message, throwable);
                break;
            default:
                Log.i(TAG, message, throwable);
                break;
        }
    }

    /**
     * Logs a milestone of the library's work under a tag of its own.
     */
    public static void logForAutomation(String message) {
        Log.i(AUTOMATION_TAG, message);
    }
}
