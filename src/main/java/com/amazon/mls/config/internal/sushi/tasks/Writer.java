package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.defaults.TransportedEvent;

/**
 * Stores events until they are uploaded.
 */
public interface Writer {
    void write(TransportedEvent event);
}
