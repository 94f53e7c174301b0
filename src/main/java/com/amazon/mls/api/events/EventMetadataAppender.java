package com.amazon.mls.api.events;

import com.amazon.mls.config.metadata.EventMetadataSnapshot;

/**
 * Adds metadata taken when an event was logged to the event.
 */
public interface EventMetadataAppender {
    void appendMetadata(EventMetadataSnapshot metadata);
}
