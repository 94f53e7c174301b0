package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessageAuthenticationInfo;
import com.amazon.comms.messaging.models.MessagingContact;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PlayMessagePayload implements MessagingPayload {

    /**
     * Changing this value changes what getName reports for every instance.
     */
    public static final String NAME = "PlayMessage";

    @Override public String getName() { return NAME; }

    /**
     * Unique identifier for the conversation thread
     */
    private String conversationId;

    /**
     * Unique identifier for the message
     */
    private String messageId;

    /**
     * The url pointing to the message media
     */
    private String mediaUrl;

    /**
     * Authentication info related to the media url
     */
    private MessageAuthenticationInfo authenticationInfo;

    /**
     * The message text
     */
    private String text;

    /**
     * The application level message type
     */
    private String messageType;

    /**
     * The opaque context token.
     */
    private String contextToken;

    /**
     * The contact that sent the message
     */
    private MessagingContact sender;

    /**
     * The contact that should receive the message
     */
    private MessagingContact recipient;

}
