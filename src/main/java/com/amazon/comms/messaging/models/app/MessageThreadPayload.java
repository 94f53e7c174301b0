package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.HouseholdUser;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessageThreadPayload implements MessagingPayload {

    public static final String NAME = "ShowConversation";

    /**
     * Fixed for every instance; no field value affects the name.
     */
    @Override public String getName() { return NAME; }

    /**
     * The user participating in the conversation that is local to the device.
      */
    private HouseholdUser user;

    /**
     * List of messages still pending
     */
    private List<MessageInFlight> messagesInFlight;

    /**
     * Collection of message payloads in the conversation thread.
     */
    private List<MessagePayload> messages;

}
