package com.amazon.mls.api.loggers;

import com.amazon.mls.api.events.Event;

/**
 * Logs MLS events.
 */
public interface Logger {
    /**
     * Logs the event.
     *
     * @param event the event to log
     */
    void log(Event event);
}
