/*
 * Carries a playback-started notification for one message as a Lombok data bean, holding the
 * message, its conversation, both contacts and a context token; getName returns the fixed
 * constant.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"messageId", "conversationId", "sender",
        "recipient", "contextToken"})))
public class PlaybackStartedEvent implements MessageEvent {
    public static final String NAME = "PlaybackStarted";

    private String messageId;

    private String conversationId;

    private MessagingContact sender;
    private MessagingContact recipient;

    private String contextToken;

    @Override
    public String getName() {
        return NAME;
    }
}
