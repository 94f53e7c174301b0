/*
 * Signals a request to send a video message from one sender contact, as a Lombok data bean named
 * by a fixed constant.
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
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"sender"})))
public class SendVideoMessageRequestedEvent implements MessageEvent {
    public static final String NAME = "SendVideoMessageRequestedEvent";

    // This is the only field, so the single name in ConstructorProperties maps to it.
    private MessagingContact sender;

    @Override
    public String getName() {
        return NAME;
    }
}
