package com.amazon.comms.calling.leds.exception;

/**
 * Thrown when an LED controller cannot be built on this device.
 */
public class LedControllerException extends RuntimeException {

    public LedControllerException(String message) {
        super(message);
    }
}
