package com.amazon.mls.config.exceptions;

/**
 * Thrown when an event can't be serialized and has to be skipped.
 */
public class SkipException extends RuntimeException {
    public SkipException(String message) {
        super(message);
    }

    public SkipException(String message, Throwable cause) {
        super(message, cause);
    }
}
