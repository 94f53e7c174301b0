/*
 * Carries one message for display: ids, two time values, a read flag, the type, text, a resource
 * URL with authentication info, and both contacts, all exposed through Lombok-generated accessors
 * and a builder.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessageAuthenticationInfo;
import com.amazon.comms.messaging.models.MessagingContact;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MessagePayload implements MessageInterface {
    public static final String NAME = "ShowMessage";
    private String messageTimeDisplay;
    private String messageTime;
    private String owningConversationId;
    private String messageId;
    /**
     * This is a primitive, so it is false when the builder leaves it unset.
     */
    private boolean messageReadStatus;
    private String messageType;
    /* Text Message values */
    private String text;
    private String resourceUrl;
    private MessageAuthenticationInfo authenticationInfo;
    private MessagingContact sender;
    private MessagingContact recipient;

    @Override
    public String getName() {
        return NAME;
    }
}
