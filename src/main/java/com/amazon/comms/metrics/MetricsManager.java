package com.amazon.comms.metrics;

import android.content.Context;
import android.os.SystemClock;

import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.comms.log.CommsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects counters, timers and metadata per metric source and sends a source's event when it is
 * recorded. Each source holds at most one pending event: {@link #record(String)} sends it (if
 * anything was added) and starts afresh. Timers run across calls: {@link #startTimer} notes the
 * time, {@link #stopTimer} adds the elapsed milliseconds to the source's event.
 */
public class MetricsManager {
    private static final CommsLogger LOG = CommsLogger.getLogger(MetricsManager.class);

    private final TachyonMetricsFactory mFactory;
    private final String mProgram;
    private final Map<String, MetricEvent> mPending = new HashMap<>();
    private final Map<String, Long> mTimerStarts = new HashMap<>();

    public MetricsManager(final Context context, final String program) {
        this(TachyonMetricsFactoryImpl.getInstance(context), program);
    }

    public MetricsManager(final TachyonMetricsFactory factory, final String program) {
        mFactory = factory;
        mProgram = program;
        MetricsManagerAspect.aspectOf().setMetricsManager(this);
    }

    public void addCounter(final String source, final String name) {
        incrementCounter(source, name, 0.0);
    }

    public void incrementCounter(final String source, final String name) {
        incrementCounter(source, name, 1.0);
    }

    public synchronized void incrementCounter(final String source, final String name, final double value) {
        event(source).incrementCounter(name, value);
    }

    public synchronized void addMetadata(final String source, final String key, final String value) {
        event(source).addString(key, value);
    }

    public synchronized void startTimer(final String source, final String name) {
        mTimerStarts.put(timerKey(source, name), SystemClock.elapsedRealtime());
    }

    /**
     * Adds the time since {@link #startTimer}; a timer that was not started adds nothing.
     *
     * @return whether the timer was running
     */
    public synchronized boolean stopTimer(final String source, final String name) {
        final Long start = mTimerStarts.remove(timerKey(source, name));
        if (start == null) {
            return false;
        }
        event(source).addTimer(name, SystemClock.elapsedRealtime() - start);
        return true;
    }

    /** Sends the source's pending event, if anything was added to it. */
    public void record(final String source) {
        final MetricEvent event;
        synchronized (this) {
            event = mPending.remove(source);
        }
        if (event == null) {
            return;
        }
        try {
            mFactory.record(event);
        } catch (final RuntimeException e) {
            // Metrics never break the caller.
            LOG.e("Recording " + source + " failed", e);
        }
    }

    private MetricEvent event(final String source) {
        MetricEvent event = mPending.get(source);
        if (event == null) {
            event = mFactory.createMetricEvent(mProgram, source);
            mPending.put(source, event);
        }
        return event;
    }

    private static String timerKey(final String source, final String name) {
        return source + '\u0000' + name;
    }
}
