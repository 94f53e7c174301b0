/*
 * Keeps event metadata in a process-wide lock-free queue and removes entries whose timestamps have
 * aged past one of two timeouts. The caller passes a size the queue may shrink to. Removal walks
 * from the oldest entry and stops when the queue reaches that size or the walk runs out of
 * entries.
 */
package com.amazon.effects.interfaces.sepia.event;

import android.support.annotation.VisibleForTesting;

import com.amazon.effects.interfaces.sepia.model.EventMetadataQueue;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultEventMetadataQueue extends ConcurrentLinkedQueue implements EventMetadataQueue {
    @VisibleForTesting
    static final int TIMEOUT_MS = 10000;

    @VisibleForTesting
    static final int DATA_CHANNEL_TIMEOUT_MS = 1500;

    private static DefaultEventMetadataQueue eventMetadataQueue = null;

    private DefaultEventMetadataQueue() {
    }

    /**
     * Created on first use; every later call returns that same queue.
     */
    public static DefaultEventMetadataQueue getInstance() {
        if(eventMetadataQueue == null) {
            eventMetadataQueue = new DefaultEventMetadataQueue();
        }
        return eventMetadataQueue;
    }

    @Override
    public boolean add(EventMetadata eventMetadata) {
        return super.add(eventMetadata);
    }

    @Override
    public EventMetadata poll() {
        return (EventMetadata) super.poll();
    }

    @Override
    public int size() {
        return super.size();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void removeStaleEvent(final int queueSize) {
        Iterator iterator = eventMetadataQueue.iterator();
        // Example: with queueSize 1 and three entries all at least 10000 ms old, the first two are
        // removed and the loop stops with one left; fresh entries are skipped but still count
        // toward the size.
        while (iterator.hasNext() && size() > queueSize) {
            EventMetadata event = (EventMetadata) iterator.next();
            if (event != null && (System.currentTimeMillis() - event.getTimestamp() >= TIMEOUT_MS)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void removeStaleDataChannelEvent(final int queueSize) {
        Iterator iterator = eventMetadataQueue.iterator();
        while (iterator.hasNext() && size() > queueSize) {
            EventMetadata event = (EventMetadata) iterator.next();
            if (event != null && (System.currentTimeMillis() - event.getTimestamp() >= DATA_CHANNEL_TIMEOUT_MS)) {
                iterator.remove();
            }
        }
    }
}
