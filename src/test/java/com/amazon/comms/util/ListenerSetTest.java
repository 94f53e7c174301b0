/*
 * Checks that ListenerSet ignores a repeated add, notifies in insertion order, and stops notifying
 * a listener once it is removed.
 */
package com.amazon.comms.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListenerSetTest {

    @Test
    public void notifiesEachListenerOnceInOrderUntilRemoved() {
        final ListenerSet<String> listeners = new ListenerSet<>();
        listeners.add("a");
        listeners.add("b");
        listeners.add("a");
        final List<String> told = new ArrayList<>();
        final ListenerSet.Notifier<String> notifier = new ListenerSet.Notifier<String>() {
            @Override
            public void notify(final String listener) {
                told.add(listener);
            }
        };

        listeners.notify(notifier);
        listeners.remove("a");
        listeners.notify(notifier);

        // The first notify gives a, then b, with the second add of "a" ignored; after "a" is
        // removed the second notify gives only b, which leaves one listener.
        assertEquals(Arrays.asList("a", "b", "b"), told);
        assertEquals(1, listeners.size());
    }
}
