/*
 * Pairs an event with the metadata snapshot taken at construction and produces its serialized
 * form. Each serialize call first appends that snapshot to the event, then checks the event's
 * validator, and only then uses the event's serializer. For an invalid event the stream form
 * writes nothing and wraps any failure in SkipException, while the string form throws
 * SkipException.
 */
package com.amazon.mls.api.internal;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.util.Objects;
import com.amazon.mls.config.loggers.InternalEvent;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.io.OutputStream;

public class EventWithMetadata implements InternalEvent {
    private final Event event;

    private final EventMetadataSnapshot eventMetadata;

    /**
     * Creates a new EventWithMetadata
     *
     * @param event     The event
     * @param metadata  The metadata at the time of event creation
     */
    public EventWithMetadata(Event event, EventMetadata metadata) {
        this.event = event;
        // The snapshot is read once here, so later metadata changes do not reach this wrapper;
        // metadata itself must not be null.
        this.eventMetadata = metadata.getMetadataSnapshot();
    }

    @Override
    public void serialize(OutputStream outputStream) {
        try {
            event.getMetadataAppender().appendMetadata(eventMetadata);
            if (event.getValidator().isValid()) {
                event.getSerializer().serialize(outputStream);
            }
        } catch (Exception e) {
            throw new SkipException("Failed to serialize EventWithMetadata.", e);
        }
    }

    @Override
    public String serialize() {
        event.getMetadataAppender().appendMetadata(eventMetadata);
        if(event.getValidator().isValid()) {
            return event.getSerializer().serialize();
        } else {
            throw new SkipException("Failed to serialize EventWithMetadata with toString()");
        }
    }


    @Override
    public String toString() {
        // Like serialize, this can throw SkipException for an invalid event.
        return serialize();
    }

    @Override
    public String getSchemaId() {
        return event.getSchemaId();
    }

    @Override
    public String getProducerId() {
        return event.getProducerId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventMetadata, event);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventWithMetadata)) {
            return false;
        }

        EventWithMetadata event = (EventWithMetadata) obj;

        // Both the snapshot and the wrapped event must match, in line with hashCode.
        return this.eventMetadata.equals(event.eventMetadata)
                && this.event.equals(event.event);
    }

    // Getters

    @Override
    public EventMetadataSnapshot getEventMetadata() {
        return eventMetadata;
    }
}
