package com.amazon.comms.metrics;

import java.util.Map;

/**
 * Implemented by objects whose counted or timed methods add metadata to the metric recorded:
 * {@link MetricsManagerAspect} asks the object for it before recording {@code source}.
 */
public interface MetricsMetadataProvider {
    void provideMetricsMetadata(String source, Map<String, String> metadata);
}
