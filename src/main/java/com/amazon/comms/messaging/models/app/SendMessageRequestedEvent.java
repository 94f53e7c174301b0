/*
 * Pairs a sender and a recipient contact into an event, built through the builder or through the
 * no-argument constructor and setters.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
public class SendMessageRequestedEvent implements MessageEvent {
    /**
     * This field is not final, so assigning to it changes the name that every instance reports.
     */
    public static String NAME = "SendMessageRequestedEvent";

    private MessagingContact senderContact;
    private MessagingContact recipientContact;

    /**
     * The constructor is private, so the generated builder calls it; the names match its
     * parameters in order.
     */
    @ConstructorProperties({"senderContact", "recipientContact"})
    private SendMessageRequestedEvent(MessagingContact senderContact,
            MessagingContact recipientContact) {
        this.senderContact = senderContact;
        this.recipientContact = recipientContact;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
