package com.amazon.effects.interfaces.sepia.model;

import com.amazon.effects.interfaces.sepia.event.EventMetadata;

/**
 * Besides first-in first-out add and poll, entries can be dropped by data channel id without
 * draining the queue. Removal of a single event by its id is deprecated.
 */
public interface EventMetadataQueue {
    /**
     * Append an object to the end of this queue.
     *
     * @param eventMetadata object to be queued
     * @return true if add succeeded
     */
    boolean add(EventMetadata eventMetadata);

    /**
     * Remove all elements from this queue.
     */
    void clear();

    /**
     * Removes the EventMetadata from the front of this queue and returns it.
     *
     * @return the removed EventMetadata
     */
    EventMetadata poll();

    /**
     * Removes all the EventMetadata with the given dataChannelId.
     *
     * @param dataChannelId DataChannel id
     */
    void removeStaleDataChannelEvent(int dataChannelId);

    /**
     * Removes the event with given id
     *
     * @param eventId id of event
     */
    @Deprecated
    void removeStaleEvent(int eventId);

    /**
     * Returns the number of elements in this queue.
     *
     * @return number of elements in queue
     */
    int size();
}
