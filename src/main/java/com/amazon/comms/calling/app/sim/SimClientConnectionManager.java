package com.amazon.comms.calling.app.sim;

/**
 * Unchecked, so callers need not declare it; it carries no message or cause.
 */
public interface SimClientConnectionManager {

    /**
     * Thrown when a listener cannot be registered with the connection manager.
     */
    final class ListenerRegistrationException extends RuntimeException {}
}
