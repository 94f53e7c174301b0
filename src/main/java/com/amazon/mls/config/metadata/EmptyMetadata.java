package com.amazon.mls.config.metadata;

import java.util.Collections;

/**
 * Metadata with no entries, used when none is configured.
 */
public class EmptyMetadata implements EventMetadata {
    private final EventMetadataSnapshot snapshot =
            new EventMetadataSnapshot(Collections.<String, String>emptyMap());

    @Override
    public EventMetadataSnapshot getMetadataSnapshot() {
        return snapshot;
    }
}
