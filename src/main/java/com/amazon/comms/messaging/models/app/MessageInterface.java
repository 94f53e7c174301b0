/*
 * Extends MessagingPayload with getters for sender, recipient and message type, which
 * Lombok-generated accessors implement.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

public interface MessageInterface extends MessagingPayload {
    MessagingContact getSender();

    MessagingContact getRecipient();

    String getMessageType();
}
