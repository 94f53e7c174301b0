package com.amazon.comms.messaging.models.app;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Same four fields as the text request event, but recipientName here is not deprecated; only NAME
 * tells the two apart.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CaptureVoiceMessageRequestEvent implements MessageEvent {
    public static final String NAME = "CaptureVoiceMessageRequested";

    /** id of sender */
    private String senderCommsId;

    /** id of recipient */
    private String recipientCommsId;

    /** recipient's name */
    private String recipientName;

    /** contact id of the recipient */
    private String recipientContactId;

    @Override
    public String getName() {
        return NAME;
    }
}
