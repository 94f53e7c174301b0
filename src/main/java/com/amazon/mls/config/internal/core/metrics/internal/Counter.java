package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * POJO holding information about an internal metrics counter, whose data will be
 * emitted upon the next invocation of
 * {@link com.amazon.mls.config.internal.core.metrics.InternalMetrics#getCountersAndDelete()}.
 */

public class Counter {
    /** Default weight for internal metrics data */
    private static final int DEFAULT_METRIC_WEIGHT = 1;

    /** Default unit for internal metrics data */
    private static final MetricUnit DEFAULT_METRIC_UNIT = MetricUnit.Count;

    /** Name of the counter */
    private final String counterName;

    /** Value of the counter */
    private final long counterValue;

    /** Unit of the counter */
    private final MetricUnit metricUnit;

    /** Weight of the counter */
    private final long metricWeight;

    /** Marketplace ID of the client that created the counter */
    private final String obfMarketplaceId;

    /** Time the counter was created, in ISO-8601 format */
    private final String createdAt;

    /**
     * Constructs a counter instance with the default {@link MetricUnit} (Count)
     * and default weight of 1.
     *
     * @param counterName name of the metric where the counter will be emitted
     * @param counterValue value of the counter
     */
    public Counter(final String counterName, final long counterValue) {
        this(counterName, counterValue, DEFAULT_METRIC_UNIT);
    }

    /**
     * Constructs a counter instance with the default weight of 1.
     *
     * @param counterName name of the metric where the counter will be emitted
     * @param counterValue value of the counter
     * @param metricUnit unit of the counter
     */
    public Counter(final String counterName, final long counterValue, final MetricUnit metricUnit) {
        this(counterName, counterValue, metricUnit, DEFAULT_METRIC_WEIGHT);
    }

    /**
     * Constructs a counter instance.
     *
     * @param counterName name of the metric where the counter will be emitted
     * @param counterValue value of the counter
     * @param metricUnit unit of the counter
     * @param metricWeight weight of the counter
     */
    public Counter(final String counterName, final long counterValue, final MetricUnit metricUnit, final long metricWeight) {
        // The marketplace ID and creation time are captured once, here, not at upload time. A
        // counter created before configuration exists keeps a null marketplace ID.
        this.counterName = counterName;
        this.counterValue = counterValue;
        this.metricUnit = metricUnit;
        this.metricWeight = metricWeight;
        this.obfMarketplaceId = getConfiguredMarketplaceId();
        this.createdAt = getCurrentISOTime();
    }

    /** @return name of the counter */
    public String getCounterName() {
        return counterName;
    }

    /** @return value of the counter */
    public long getCounterValue() {
        return counterValue;
    }

    /** @return {@link MetricUnit} of the counter */
    public MetricUnit getMetricUnit() {
        return metricUnit;
    }

    /** @return weight of the counter */
    public long getMetricWeight() {
        return metricWeight;
    }

    /** @return obsfuscated marketplace ID */
    public String getObfMarketplaceId() {
        return obfMarketplaceId;
    }

    /** @return time this counter was created in ISO 8601, e.g.
     * 2015-01-21T17:34Z */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns null while the configuration instance, its event metadata or its snapshot is not yet
     * set. This lets counters be created before initialization without throwing.
     */
    private String getConfiguredMarketplaceId() {
        final ConfigurationApi configurationApi = ConfigurationApi.getInstance();

        if (configurationApi == null) {
            // uninitialized
            return null;
        }

        EventMetadata eventMetaData = configurationApi.getEventMetadata();

        if (eventMetaData == null) {
            // uninitialized
            return null;
        }

        EventMetadataSnapshot eventMetaDataSnapshot = eventMetaData.getMetadataSnapshot();

        if (eventMetaDataSnapshot == null) {
            // uninitialized
            return null;
        }

        // Also null when the snapshot map has no marketplace entry.
        return eventMetaDataSnapshot.getMetadata().get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
    }

    /**
     * The time has minute precision in UTC, e.g. 2015-01-21T17:34Z, so counters created within the
     * same minute share a timestamp. A new formatter is built per call because SimpleDateFormat is
     * not thread-safe. Locale.US keeps the digits independent of the device locale.
     */
    private static String getCurrentISOTime() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        df.setTimeZone(tz);
        return df.format(new Date());
    }
}
