package com.amazon.comms.metrics;

import com.amazon.client.metrics.common.MetricEvent;

/** Where {@link MetricsManager} creates its metric events and sends them when recorded. */
public interface TachyonMetricsFactory {
    MetricEvent createMetricEvent(String program, String source);

    void record(MetricEvent event);
}
