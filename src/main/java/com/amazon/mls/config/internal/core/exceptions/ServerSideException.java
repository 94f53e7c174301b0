package com.amazon.mls.config.internal.core.exceptions;

/**
 * Thrown when the backend service could not handle a request; the request may be retried later.
 */
public class ServerSideException extends Exception {
    public ServerSideException(String message) {
        super(message);
    }
}
