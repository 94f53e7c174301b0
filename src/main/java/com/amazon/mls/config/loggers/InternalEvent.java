package com.amazon.mls.config.loggers;

import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.io.OutputStream;

/**
 * An event as the library carries it internally: the logged event with its metadata.
 */
public interface InternalEvent {
    /**
     * Writes the event to the stream; an invalid event writes nothing.
     *
     * @throws com.amazon.mls.config.exceptions.SkipException if the event can't be serialized
     */
    void serialize(OutputStream outputStream);

    /**
     * @return the serialized event
     * @throws com.amazon.mls.config.exceptions.SkipException if the event is invalid
     */
    String serialize();

    String getSchemaId();

    String getProducerId();

    /** @return the metadata taken when the event was logged; may be null */
    EventMetadataSnapshot getEventMetadata();
}
