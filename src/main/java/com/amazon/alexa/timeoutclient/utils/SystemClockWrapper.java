package com.amazon.alexa.timeoutclient.utils;

import android.os.SystemClock;

/**
 * Wraps {@link SystemClock} so the clock can be replaced.
 */
public class SystemClockWrapper {

    public SystemClockWrapper() {
    }

    /**
     * @return milliseconds since boot, including time spent in sleep
     */
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
