package com.amazon.mls.api.events;

/**
 * Tells whether an event is fit to be sent.
 */
public interface EventValidator {
    boolean isValid();
}
