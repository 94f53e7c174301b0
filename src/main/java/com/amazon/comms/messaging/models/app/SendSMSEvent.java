package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Property names follow field declaration order (text, senderCommsId, phoneNumber); reordering the
 * fields requires reordering this list.
 */
@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"text", "senderCommsId",
        "phoneNumber"})))
@NoArgsConstructor
public class SendSMSEvent implements MessageEvent {
    public static final String NAME = "SendSMS";

    /**
     * The text for message
     */
    private String text;

    /**
     * The comms Id of the sender
     */
    private String senderCommsId;

    /** Phone number of the Recipient */
    private String phoneNumber;

    @Override
    public String getName() {
        return NAME;
    }
}
