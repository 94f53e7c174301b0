package com.amazon.mls.api.events;

/**
 * An event to be logged through MLS. Events are compared by value.
 */
public interface Event {
    /** @return what adds the configured metadata to this event before it is serialized */
    EventMetadataAppender getMetadataAppender();

    /** @return what decides whether this event may be sent */
    EventValidator getValidator();

    /** @return what writes this event in its transport form */
    EventSerializer getSerializer();

    /** @return id of the schema this event follows */
    String getSchemaId();

    /** @return id of the producer of this event */
    String getProducerId();
}
