/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: instead of handing events to the device's metrics
 * service, it keeps the last events it is given and writes each to the log.
 */
package com.amazon.client.metrics.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "MetricsClient";
    /** Recorded events kept; older ones are dropped. */
    private static final int KEPT_EVENTS = 500;
    private static AndroidMetricsFactoryImpl sInstance;

    private final List<MetricEvent> mRecorded = new ArrayList<>();

    private AndroidMetricsFactoryImpl() {
    }

    public static synchronized MetricsFactory getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        if (program == null || source == null) {
            throw new IllegalArgumentException("program and source are required");
        }
        return new MetricEvent(program, source);
    }

    @Override
    public synchronized void record(final MetricEvent event, final Priority priority, final Channel channel) {
        if (mRecorded.size() >= KEPT_EVENTS) {
            mRecorded.remove(0);
        }
        mRecorded.add(event);
        Log.i(TAG, "record " + priority + "/" + channel + ": " + event);
    }

    /** The events recorded so far (the last {@value #KEPT_EVENTS}), oldest first. */
    public synchronized List<MetricEvent> getRecordedEvents() {
        return new ArrayList<>(mRecorded);
    }
}
