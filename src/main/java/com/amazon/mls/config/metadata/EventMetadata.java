package com.amazon.mls.config.metadata;

/**
 * Source of the metadata that goes with each logged event (application, marketplace, OS...).
 */
public interface EventMetadata {
    /**
     * @return the metadata as it is now, or null while it is not known yet
     */
    EventMetadataSnapshot getMetadataSnapshot();
}
