package com.amazon.mls.config.internal.core.metrics.internal;

/**
 * Unit of an internal metric, written into the uploaded JSON by its name.
 */
public enum MetricUnit {
    Count("Count");

    private final String name;

    MetricUnit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
