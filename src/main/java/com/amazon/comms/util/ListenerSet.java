package com.amazon.comms.util;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of listeners that can be notified from any thread. Each listener is held once; a
 * listener added or removed while a notification runs takes part from the next one.
 */
public class ListenerSet<T> {

    /** What to tell one listener. */
    public interface Notifier<T> {
        void notify(T listener);
    }

    private final CopyOnWriteArraySet<T> mListeners = new CopyOnWriteArraySet<>();

    public void add(final T listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void remove(final T listener) {
        mListeners.remove(listener);
    }

    public int size() {
        return mListeners.size();
    }

    /** Hands each listener to the notifier, in the order they were added. */
    public void notify(final Notifier<T> notifier) {
        for (final T listener : mListeners) {
            notifier.notify(listener);
        }
    }
}
