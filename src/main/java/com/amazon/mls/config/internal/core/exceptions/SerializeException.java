package com.amazon.mls.config.internal.core.exceptions;

/**
 * Thrown when an event can't be serialized for transport.
 */
public class SerializeException extends Exception {
    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
