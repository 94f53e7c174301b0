package com.amazon.mls.config.internal.core.exceptions;

/**
 * Thrown when a request fails because of the data or configuration on the client side.
 */
public class ClientSideException extends Exception {
    public ClientSideException(String message) {
        super(message);
    }

    public ClientSideException(String message, Throwable cause) {
        super(message, cause);
    }
}
