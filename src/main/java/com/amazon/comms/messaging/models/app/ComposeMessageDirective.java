/*
 * Payload holding sender and recipient IDs and names, built with the Lombok builder, whose name is
 * always ComposeMessage.
 */
package com.amazon.comms.messaging.models.app;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ComposeMessageDirective implements MessagingPayload {
    public static final String NAME = "ComposeMessage";

    private String senderCommsId;
    /**
     * Lombok accessors follow this spelling: getRecipientCommsID and setRecipientCommsID.
     */
    private String recipientCommsID;
    private String senderFirstName;
    private String senderLastName;
    private String recipientFirstName;
    private String recipientLastName;

    @Override
    public String getName() {
        return NAME;
    }
}
