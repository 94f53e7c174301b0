/*
 * Adds caption events aged 10 s, 9 s and 0 s to the shared ScribeEventQueue and checks which of
 * them survive and the order in which they poll out.
 */
package com.amazon.effects.interfaces.sepia.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Caption events that wait 10 seconds or more leave the queue when the next one is added. */
public class ScribeEventQueueTest {
    @Test
    public void expiredCaptionEventIsDroppedOnAdd() {
        ScribeEventQueue queue = ScribeEventQueue.getInstance();
        // The queue is a shared instance, so it is cleared first to drop events left by other
        // tests.
        queue.clear();
        long now = System.currentTimeMillis();
        queue.add(ScribeEvent.builder().timestamp(now - 10_000).build());
        queue.add(ScribeEvent.builder().timestamp(now - 9_000).build());
        queue.add(ScribeEvent.builder().timestamp(now).build());

        // The event aged exactly 10_000 ms is dropped, while those aged 9_000 ms and 0 ms stay and
        // poll oldest first, leaving null after that.
        assertEquals(2, queue.size());
        assertEquals(now - 9_000, queue.poll().getTimestamp());
        assertEquals(now, queue.poll().getTimestamp());
        assertNull(queue.poll());
    }
}
