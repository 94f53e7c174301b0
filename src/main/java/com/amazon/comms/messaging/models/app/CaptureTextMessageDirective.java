package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;

/**
 * Class that wraps text messaging directive
 */
@Data
@Builder
public class CaptureTextMessageDirective implements MessagingPayload {

    /**
     * The Name of this action.
     */
    public static final String NAME = "CaptureTextMessage";

    /**
     * CommsId of the sender of a text message
     */
    private String senderCommsId;

    /**
     * CommsId of the recipient of a text message
     */
    private String recipientCommsId;

    /**
     * Name of the recipient
     */
    private String recipientName;

    /**
     * ContactId of the recipient
     */
    private String recipientContactId;

    /**
     * Names must stay in parameter order. All four are Strings, so a swap still compiles but binds
     * values to the wrong fields. Unset ones stay null.
     */
    @ConstructorProperties({"senderCommsId", "recipientCommsId", "recipientName", "recipientContactId"})
    CaptureTextMessageDirective(String senderCommsId, String recipientCommsId, String recipientName, String recipientContactId) {
        this.senderCommsId = senderCommsId;
        this.recipientCommsId = recipientCommsId;
        this.recipientName = recipientName;
        this.recipientContactId = recipientContactId;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
