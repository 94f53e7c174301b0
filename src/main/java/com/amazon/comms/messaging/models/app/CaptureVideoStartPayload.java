package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import lombok.Builder;
import lombok.Data;

/**
 * Payload for the 'Video recording started' event between sender and recipient.
 */
@Data
@Builder
public class CaptureVideoStartPayload implements MessagingPayload {
    /**
     * getName returns this for every instance, so changing it renames every CaptureVideoStart
     * payload.
     */
    public static final String NAME = "CaptureVideoStart";

    /** messageID - unique id of the message */
    private String messageId;

    /** sender contact information */
    private MessagingContact sender;

    /** recipient contact information */
    private MessagingContact recipient;

    /** Maximum allowed time for a message */
    private long timeLimit;

    /**
     * timeLimit is a primitive long, so a payload built without it carries 0.
     */
    @Override
    public String getName() {
        return NAME;
    }
}
