/*
 * Records a message's sender, recipient and type with no content, and meets MessageInterface
 * through Lombok-generated getters.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MessageInFlight implements MessageInterface {
    public static final String NAME = "MessageInFlight";

    private MessagingContact sender;
    private MessagingContact recipient;
    private String messageType;

    /**
     * Returns the class constant, so every instance reports the same name.
     */
    @Override
    public String getName() {
        return NAME;
    }
}
