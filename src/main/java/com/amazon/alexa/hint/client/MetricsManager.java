/*
 * Records counter metrics through one shared instance that creates its metrics factory lazily.
 * recordOccurrence gets the factory and makes an event in the given namespace. It adds one to the
 * named counter, copies any metadata pairs onto the event as strings, then records it with the
 * current priority and the anonymous channel. A failure to create the factory is logged and leaves
 * it null, so the next call tries again. A failure to create the event makes recordOccurrence
 * return false, while a failure to record is only logged.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.Priority;

import java.util.ArrayList;

class MetricsManager {

    private static final String TAG = AlexaHintServiceClient.TAG;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final MetricsManager mInstance = new MetricsManager();

    /**
     * Stays null until a getMetricsFactory call succeeds; after that the same factory is reused
     * for every event.
     */
    private MetricsFactory mMetricsFactory;

    /**
     * Read by recordEvent on each record, so a change through setPriority affects only events
     * recorded afterwards.
     */
    private Priority mPriority = Priority.NORMAL;

    private Channel mChannel = Channel.ANONYMOUS;

    private MetricsManager() {
    }


    @NonNull
    public static MetricsManager getInstance() {
        return mInstance;
    }

    /**
     * Returns false when no event could be made, either because no factory is available or because
     * the factory threw IllegalArgumentException. True means the event reached recordEvent, even
     * if recording it then failed and was only logged.
     */
    public synchronized boolean recordOccurrence(@NonNull final Context context,
                                                 @NonNull final String namespace,
                                                 @NonNull final String metricEventName,
                                                 @NonNull final String counterName,
                                                 @Nullable final MetadataBuilder metadataBuilder) {
        final MetricsFactory metricsFactory = getMetricsFactory(context);
        // If the factory is null here, createMetricsEvent tries getMetricsFactory once more before
        // giving up.
        final MetricEvent event = createMetricsEvent(context, namespace, metricEventName, metricsFactory);
        if (event == null) {
            return false;
        }
        // Each call adds exactly 1.0, so one occurrence per call.
        event.incrementCounter(counterName, 1.0);
        if (metadataBuilder != null) {
            // Pairs are copied in the order they were added to the builder.
            for (MetadataBuilder.DataPair data : metadataBuilder.mMetadataList) {
                event.addString(data.getMetadataName(), data.getMetadataValue());
            }
        }
        recordEvent(event, metricsFactory);
        return true;
    }

    @Nullable
    private synchronized MetricsFactory getMetricsFactory(@NonNull final Context context) {
        if (mMetricsFactory == null) {
            try {
                mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
            } catch (final Throwable e) {
                Log.d(TAG, "Failed to get MetricsFactory instance");
            }
        }
        return mMetricsFactory;
    }

    /**
     * Returns null when no factory can be obtained or when createMetricEvent throws
     * IllegalArgumentException; other exceptions are not caught and reach the caller.
     */
    private synchronized MetricEvent createMetricsEvent(@NonNull final Context context,
                                                        @NonNull final String namespace,
                                                        @NonNull final String metricEventName,
                                                        @Nullable final MetricsFactory metricsFactory) {
        MetricsFactory factoryToUse = metricsFactory;
        if (factoryToUse == null) {
            factoryToUse = getMetricsFactory(context);
        }
        MetricEvent metricEvt = null;
        if (factoryToUse != null) {
            try {
                metricEvt = factoryToUse.createMetricEvent(namespace, metricEventName);
            } catch (IllegalArgumentException e){
                // Thrown while the metrics library is not yet bound to its service
                Log.e(TAG, "Metrics library not yet bound to service", e);
            }
        }
        return metricEvt;
    }

    @NonNull
    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(@NonNull final Priority pri) {
        mPriority = pri;
    }

    /**
     * Does nothing if either argument is null, and any Throwable from record is logged rather than
     * rethrown.
     */
    private void recordEvent(@Nullable final MetricEvent metricEvent, @Nullable final MetricsFactory metricsFactory) {
        if (metricEvent != null && metricsFactory != null) {
            try {
                metricsFactory.record(metricEvent, getPriority(), getDefaultChannel());
            } catch (final Throwable e) {
                Log.e(TAG, "Error logging event: ", e);
            }
        }
    }

    @NonNull
    private Channel getDefaultChannel() {
        return mChannel;
    }

    /**
     * Chainable collector of name and value pairs. For example, new MetadataBuilder().add("a",
     * "1").add("b", "2") gives two pairs in that order. recordOccurrence reads the public list
     * directly.
     */
    static class MetadataBuilder {
        public final ArrayList<DataPair> mMetadataList = new ArrayList<MetadataBuilder.DataPair>();

        public MetadataBuilder() {
        }

        public MetadataBuilder add(@NonNull String metadataName, @NonNull String metadataValue) {
            mMetadataList.add(new DataPair(metadataName, metadataValue));
            return this;
        }

        /**
         * Immutable name and value pair, set once in the constructor.
         */
        static class DataPair {
            @NonNull private final String mMetadataName;
            @NonNull private final String mMetadataValue;
            public DataPair(@NonNull final String name, @NonNull final String value) {
                mMetadataName = name;
                mMetadataValue = value;
            }

            @NonNull
            public String getMetadataName() {
                return mMetadataName;
            }

            @NonNull
            public String getMetadataValue() {
                return mMetadataValue;
            }
        }
    }
}
