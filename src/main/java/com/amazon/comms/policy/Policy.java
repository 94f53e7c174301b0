package com.amazon.comms.policy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A policy turns the states of its inputs into the states of its outputs; listeners hear when
 * the outputs may have changed.
 */
public abstract class Policy {

    /** Hears that a policy's outputs were updated. */
    public interface OutputComponentsStateChangeListener {
        void onOutputComponentsUpdated();
    }

    private final CopyOnWriteArrayList<OutputComponentsStateChangeListener> mListeners =
            new CopyOnWriteArrayList<>();

    public void registerListener(final OutputComponentsStateChangeListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unregisterListener(final OutputComponentsStateChangeListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyListeners() {
        for (final OutputComponentsStateChangeListener listener : mListeners) {
            listener.onOutputComponentsUpdated();
        }
    }
}
