package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The five property names must stay in field declaration order; recipientName stays a constructor
 * argument despite being deprecated.
 */
@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"text", "senderCommsId",
        "recipientCommsId", "recipientName", "recipientContactId"})))
@NoArgsConstructor
public class SendTextMessageEvent implements MessageEvent {
    public static final String NAME = "SendTextMessage";

    /**
     * The text for message.
     */
    private String text;

    /**
     * The comms Id of the sender
     */
    private String senderCommsId;

    /**
     * The commsId of the recipient
     */
    private String recipientCommsId;

    /**
     * The name of the recipient
     *
     * @deprecated
     */
    @Deprecated
    private String recipientName;

    /**
     * The contact identifier of the recipient.
     */
    private String recipientContactId;

    @Override
    public String getName() {
        return NAME;
    }
}
