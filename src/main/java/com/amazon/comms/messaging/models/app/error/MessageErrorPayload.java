/*
 * Describes a failed message operation as a messaging payload: the user, conversation and message
 * ids, the affected messages and a list of Failure codes. Lombok supplies the builder, the getters
 * and both constructors, and the ConstructorProperties names must keep the field order.
 */
package com.amazon.comms.messaging.models.app.error;

import com.amazon.comms.messaging.models.app.MessageInterface;
import com.amazon.comms.messaging.models.app.MessagingPayload;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties(
        {"userCommsId", "conversationId", "messageId", "messages", "errors"})}))
@NoArgsConstructor
@Getter
public class MessageErrorPayload implements MessagingPayload {

    public static final String NAME = "ShowMessageError";

    private String userCommsId;

    private String conversationId;

    private String messageId;

    private List<MessageInterface> messages;

    private List<Failure> errors;

    // Returns the fixed NAME whatever the fields hold.
    @Override
    public String getName() {
        return NAME;
    }
}
