package com.amazon.mls.config.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Metadata fixed at one moment. Keys are usually {@link CommonMetadataKeys} values.
 */
public class EventMetadataSnapshot {
    private final Map<String, String> metadata;

    /**
     * @param metadata the entries; copied, so later changes to the map don't show here
     */
    public EventMetadataSnapshot(Map<String, String> metadata) {
        this.metadata = Collections.unmodifiableMap(new HashMap<>(metadata));
    }

    /**
     * @return the entries (read only); a missing key reads as null
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventMetadataSnapshot && metadata.equals(((EventMetadataSnapshot) o).metadata);
    }

    @Override
    public int hashCode() {
        return metadata.hashCode();
    }
}
