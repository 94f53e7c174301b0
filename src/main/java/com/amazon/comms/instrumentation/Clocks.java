package com.amazon.comms.instrumentation;

/** The clocks the instrumentation reads, so they can be replaced. */
public interface Clocks {
    /** Milliseconds since boot, counting sleep. */
    long getElapsedRealtime();

    /** Wall-clock milliseconds. */
    long getCurrentTimeMillis();

    /** A wall-clock time moved onto the {@link #getElapsedRealtime()} base. */
    long calculateRelativeTimestamp(long time);
}
