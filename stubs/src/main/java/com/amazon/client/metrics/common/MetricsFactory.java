/*
 * Stand-in for the device metrics client library (com.amazon.client.metrics.common), which is
 * not available here. Not the real thing: only what the app's code calls.
 */
package com.amazon.client.metrics.common;

/** Creates metric events and takes them for sending. */
public interface MetricsFactory {
    MetricEvent createMetricEvent(String program, String source);

    void record(MetricEvent event, Priority priority, Channel channel);
}
