/*
 * A process-wide concurrent FIFO of scribe events that drops stale entries whenever a new one is
 * added. Polling, sizing and clearing pass straight through to ConcurrentLinkedQueue.
 */
package com.amazon.effects.interfaces.sepia.scribe;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ScribeEventQueue extends ConcurrentLinkedQueue<ScribeEvent> implements ScribeQueue {

    private static ScribeEventQueue scribeEffectQueue;
    /**
     * The age limit is in milliseconds: an add at 15000 drops an event stamped 5000, since 15000 -
     * 5000 >= 10000.
     */
    private static final int TIMEOUT_MS = 10 * 1000; // 10sec

    private ScribeEventQueue() {

    }

    public static ScribeEventQueue getInstance() {
        if(scribeEffectQueue == null) {
            scribeEffectQueue = new ScribeEventQueue();
        }

        return scribeEffectQueue;
    }

    @Override
    public boolean add(ScribeEvent scribeEvent) {
        // Pruning runs only here, so an event can outlive the limit until the next add.
        Iterator<ScribeEvent> iterator = scribeEffectQueue.iterator();

        while(iterator.hasNext()) {
            ScribeEvent event = iterator.next();
            if((System.currentTimeMillis() - event.getTimestamp()) >= TIMEOUT_MS) {
                // Element has timed out, remove it
                iterator.remove();
            }
        }

        // Add the element!
        return super.add(scribeEvent);
    }

    @Override
    public ScribeEvent poll() {
        return super.poll();
    }

    @Override
    public int size() {
        return super.size();
    }

    @Override
    public void clear() {
        super.clear();
    }
}
