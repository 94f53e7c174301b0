package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class CaptureSMSDirective implements MessagingPayload {

    /**
     * The Name of this payload.
     */
    public static final String NAME = "CaptureSMS";

    /**
     * CommsId of the sender of a text message
     */
    private String senderCommsId;

    /**
     * One name given as a plain string stands for a one-item array, binding senderCommsId.
     */
    @ConstructorProperties("senderCommsId")
    CaptureSMSDirective(String senderCommsId) {
        this.senderCommsId = senderCommsId;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
