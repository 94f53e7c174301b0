package com.amazon.mls.config.internal.core.metrics;

import com.amazon.mls.config.internal.core.metrics.internal.Counter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the library's own counters until
 * {@link com.amazon.mls.config.internal.core.metrics.internal.InternalMetricsUploadTask} takes them.
 */
public final class InternalMetrics {
    private static final List<Counter> counters = new ArrayList<>();

    private InternalMetrics() {}

    /**
     * Records a counter of 1.
     */
    public static void logCounter(String counterName) {
        logCounter(counterName, 1L);
    }

    public static void logCounter(String counterName, long value) {
        final Counter counter = new Counter(counterName, value);
        synchronized (counters) {
            counters.add(counter);
        }
    }

    /**
     * Returns the counters recorded so far and forgets them.
     *
     * @return a new, mutable list of the counters, oldest first
     */
    public static List<Counter> getCountersAndDelete() {
        synchronized (counters) {
            final List<Counter> taken = new ArrayList<>(counters);
            counters.clear();
            return taken;
        }
    }
}
