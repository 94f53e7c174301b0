package com.amazon.comms.messaging.models.app;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok derives accessors, equals, hashCode and toString from all four fields, including the
 * deprecated recipientName; the no-arg constructor leaves them null.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CaptureTextMessageRequestEvent implements MessageEvent {
    public static final String NAME = "CaptureTextMessageRequested";

    /** id of sender */
    private String senderCommsId;

    /** id of recipient */
    private String recipientCommsId;

    /**
     * recipient's name this field is deprecated. Do use the recipientContactId field instead.
     */
    @Deprecated private String recipientName;

    /** contact id of the recipient */
    private String recipientContactId;

    /**
     * Returns the constant, whatever the field values.
     */
    @Override
    public String getName() {
        return NAME;
    }
}
