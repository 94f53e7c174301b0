package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessageAuthenticationInfo;
import com.amazon.comms.messaging.models.MessagingContact;

import lombok.Builder;
import lombok.Data;

/**
 * Payload for the 'Video recording ended' event between sender and recipient.
 */
@Data
@Builder
public class CaptureVideoStopPayload implements MessagingPayload {
    /**
     * getName returns this for every instance, whatever the field values.
     */
    public static final String NAME = "CaptureVideoStop";

    /** messageID - unique id of the message */
    private String messageId;

    /** link of the uploaded clip */
    private String mediaUrl;

    /** Information for authenticating the caller */
    private MessageAuthenticationInfo authenticationInfo;

    /** sender contact information */
    private MessagingContact sender;

    /** recipient contact information */
    private MessagingContact recipient;

    /** whether the user should be prompted for input */
    private boolean promptForUserInput;

    /**
     * Builder fields left unset stay null, except promptForUserInput, which defaults to false.
     * There is no no-arg constructor; build through the builder.
     */
    @Override
    public String getName() {
        return NAME;
    }
}
