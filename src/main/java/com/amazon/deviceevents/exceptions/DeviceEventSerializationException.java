package com.amazon.deviceevents.exceptions;

/**
 * Thrown when a DeviceEvent cannot be converted to or from JSON.
 */
public class DeviceEventSerializationException extends Exception {

    public DeviceEventSerializationException(String message) {
        super(message);
    }
}
