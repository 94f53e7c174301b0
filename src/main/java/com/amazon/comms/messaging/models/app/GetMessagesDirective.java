/*
 * Payload naming the recipient by comms and PCE identifiers, built with the Lombok builder, whose
 * name is always GetMessages.
 */
package com.amazon.comms.messaging.models.app;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class GetMessagesDirective implements MessagingPayload {
    public static final String NAME = "GetMessages";

    private String recipientCommsId;
    private String recipientPceId;
    private String enableNesoExperience;

    @Override
    public String getName() {
        return NAME;
    }
}
