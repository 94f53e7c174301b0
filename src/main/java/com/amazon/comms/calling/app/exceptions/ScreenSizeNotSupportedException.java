/*
 * Unchecked exception with a fixed message, raised when the current screen size is unconfigured.
 */
package com.amazon.comms.calling.app.exceptions;

public final class ScreenSizeNotSupportedException extends RuntimeException {
    public ScreenSizeNotSupportedException() {
        super("This application has not been configured to run on the current screen size");
    }}
