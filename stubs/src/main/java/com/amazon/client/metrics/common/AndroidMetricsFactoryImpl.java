/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: instead of handing events to the device's metrics
 * service, it writes each event it is given to the log.
 */
package com.amazon.client.metrics.common;

import android.content.Context;
import android.util.Log;

public final class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "MetricsClient";
    private static AndroidMetricsFactoryImpl sInstance;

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
    public void record(final MetricEvent event, final Priority priority, final Channel channel) {
        Log.i(TAG, "record " + priority + "/" + channel + ": " + event);
    }
}
