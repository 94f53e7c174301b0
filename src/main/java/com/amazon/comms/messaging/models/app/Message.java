/*
 * Carries a sender, a transcript and a type; only getters are generated, so values are set through
 * the builder or the constructors.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.MessagingContact;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Message {

    private MessagingContact sender;
    private String transcript;
    private String type;
}
