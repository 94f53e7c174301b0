/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: only what the app's code calls.
 */
package com.amazon.client.metrics.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** One metric event: counters, timers (ms) and string data under a program and a source. */
public class MetricEvent {
    private final String mProgram;
    private final String mSource;
    private final Map<String, Double> mCounters = new LinkedHashMap<>();
    private final Map<String, Double> mTimers = new LinkedHashMap<>();
    private final Map<String, String> mStrings = new LinkedHashMap<>();

    public MetricEvent(final String program, final String source) {
        mProgram = program;
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public synchronized void incrementCounter(final String name, final double value) {
        final Double old = mCounters.get(name);
        mCounters.put(name, (old == null ? 0 : old) + value);
    }

    public synchronized void addTimer(final String name, final double milliseconds) {
        mTimers.put(name, milliseconds);
    }

    public synchronized void addString(final String name, final String value) {
        mStrings.put(name, value);
    }

    public synchronized Map<String, Double> getCounters() {
        return new LinkedHashMap<>(mCounters);
    }

    public synchronized Map<String, Double> getTimers() {
        return new LinkedHashMap<>(mTimers);
    }

    public synchronized Map<String, String> getStrings() {
        return new LinkedHashMap<>(mStrings);
    }

    @Override
    public synchronized String toString() {
        return mProgram + "/" + mSource + " counters=" + mCounters + " timers=" + mTimers
                + " data=" + mStrings;
    }
}
