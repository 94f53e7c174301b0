/*
 * Checked exception thrown when a value cannot be turned back into a client type; each constructor
 * passes its message and cause straight to Exception.
 */
package com.amazon.theia.sm.client;

public class DeserializationException extends Exception {
    public DeserializationException(String message, Throwable cause) {
        super(message, cause);
    }
    public DeserializationException(Throwable cause) {
        super(cause);
    }
    public DeserializationException(String message) {
        super(message);
    }
    public DeserializationException() {
    }
}
