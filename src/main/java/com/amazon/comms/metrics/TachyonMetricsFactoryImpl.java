/*
 * Wraps the Android metrics factory as one process-wide instance. getInstance creates it lazily
 * under the class lock, and shutdown clears it. Events are sent only while the shared destination
 * is DCM or ALL; any other destination logs the event's source at debug level and drops it.
 */
package com.amazon.comms.metrics;

import android.content.Context;

import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.Priority;
import com.amazon.comms.log.CommsLogger;

/**
 * The process's {@link TachyonMetricsFactory}: events go to the device metrics client when the
 * destination includes {@link MetricsDestination#DCM}; no other destination is served by it.
 */
public final class TachyonMetricsFactoryImpl implements TachyonMetricsFactory {
    private static final CommsLogger LOG = CommsLogger.getLogger(TachyonMetricsFactoryImpl.class);

    /**
     * Read and written only inside the synchronized static methods.
     */
    private static TachyonMetricsFactoryImpl sInstance;
    /**
     * Static and volatile, so every instance sees the latest setMetricsDestination call, which
     * takes no lock.
     */
    private static volatile MetricsDestination sDestination = MetricsDestination.getDefault();

    private final MetricsFactory mMetricsFactory;

    private TachyonMetricsFactoryImpl(final MetricsFactory metricsFactory) {
        mMetricsFactory = metricsFactory;
    }

    public static synchronized TachyonMetricsFactory getInstance(final Context context) {
        if (sInstance == null) {
            // The context matters only on the first call; later calls return the existing instance
            // whatever context they pass.
            sInstance = new TachyonMetricsFactoryImpl(AndroidMetricsFactoryImpl.getInstance(context));
        }
        return sInstance;
    }

    public static void setMetricsDestination(final MetricsDestination destination) {
        sDestination = destination;
    }

    /** Lets the process's factory go; the next {@link #getInstance(Context)} makes a new one. */
    public static synchronized void shutdown() {
        sInstance = null;
        // The destination is reset too, so a destination set earlier must be set again after
        // shutdown.
        sDestination = MetricsDestination.getDefault();
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return mMetricsFactory.createMetricEvent(program, source);
    }

    @Override
    public void record(final MetricEvent event) {
        // Read once so that the check and the log message use the same value.
        final MetricsDestination destination = sDestination;
        if (destination == MetricsDestination.DCM || destination == MetricsDestination.ALL) {
            mMetricsFactory.record(event, Priority.NORMAL, Channel.ANONYMOUS);
        } else {
            LOG.d("No sink for destination " + destination + ", dropped " + event.getSource());
        }
    }
}
