package com.amazon.effects.interfaces.sepia.scribe;

/**
 * In ScribeEventQueue, poll returns null on an empty queue, and events expire 10 seconds after
 * their timestamp.
 */
public interface ScribeQueue {

    /**
     * Add a ScribeEvent object to the Scribe Effect Queue.
     * Expired scribe events are removed from the queue.
     *
     * @param scribeEvent the event to add
     * @return whether the event was added
     */
    public boolean add(ScribeEvent scribeEvent);

    /**
     * Poll the ScribeEvent queue for the oldest element.
     * @return polled object
     */
    public ScribeEvent poll();

    /**
     * Get the current size of the ScribeEvent queue.
     * @return the number of queued events
     */
    public int size();

    /**
     * Clears the ScribeEvent queue.
     */
    public void clear();

}
