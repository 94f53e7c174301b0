/*
 * Holds an upload-completed event's message, conversation and media identifiers, both contacts,
 * content type, error details and context token. It can be filled through setters after the
 * no-argument constructor, or built in one step.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties(value = { "messageId", "conversationId", "mediaId",
        "sender", "recipient", "contentType", "error", "errorReason", "contextToken" })))
@NoArgsConstructor
@Builder
public class UploadCompletedEvent implements MessageEvent {
    private String messageId;
    private String conversationId;
    private String mediaId;
    private MessagingContact sender;
    private MessagingContact recipient;
    private String contentType;
    private String error;
    private String errorReason;
    private String contextToken;

    public static final String NAME = "UploadCompleted";

    @Override
    public String getName() {
        return NAME;
    }
}
