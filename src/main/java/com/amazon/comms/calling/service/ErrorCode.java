package com.amazon.comms.calling.service;

/**
 * Errors the calling service reports to its listeners. Each has a numeric value for metrics and
 * events.
 */
public enum ErrorCode {
    RegistrarUnreachable(1),
    RegistrationFailed(2),
    RegistrationNotFound(3);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
