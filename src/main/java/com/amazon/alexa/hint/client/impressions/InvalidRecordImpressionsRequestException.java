/*
 * An unchecked exception that adds nothing to RuntimeException beyond its own type, offering
 * empty, message and message-with-cause constructors.
 */
package com.amazon.alexa.hint.client.impressions;

public class InvalidRecordImpressionsRequestException extends RuntimeException {
    public InvalidRecordImpressionsRequestException() {
    }

    public InvalidRecordImpressionsRequestException(String message) {
        super(message);
    }

    public InvalidRecordImpressionsRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
