package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;

/**
 * Payload for CaptureAudioStart.
 */
@Data
@Builder
public class CaptureAudioStartPayload implements MessagingPayload {

    /**
     * The Name of this action.
     */
    public static final String NAME = "CaptureAudioStart";

    /**
     * The sender of this message.
     */
    private MessagingContact sender;

    /**
     * The recipient of this message.
     */
    private MessagingContact recipient;

    /**
     * Package-private, so code outside this package must use the builder. ConstructorProperties
     * lets bean-aware deserializers bind sender and recipient by name.
     */
    @ConstructorProperties({"sender", "recipient"})
    CaptureAudioStartPayload(MessagingContact sender, MessagingContact recipient) {
        this.sender = sender;
        this.recipient = recipient;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
