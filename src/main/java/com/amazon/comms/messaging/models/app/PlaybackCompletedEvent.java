package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PlaybackCompletedEvent implements MessageEvent {

    /**
     * Name of the message event
     */
    public static final String NAME = "PlaybackCompleted";

    /**
     * Same value for every event, whatever its fields hold.
     */
    @Override public String getName() { return NAME; }

    /**
     * The corresponding message id
     */
    private String messageId;

    /**
     * Unique identifier for the conversation thread
     */
    private String conversationId;

    /**
     * Identifier for the message media
     */
    private String mediaId;

    /**
     * The sender
     */
    private MessagingContact sender;

    /**
     * The recipient
     */
    private MessagingContact recipient;

    /**
     * The opaque context token
     */
    private String contextToken;

}
