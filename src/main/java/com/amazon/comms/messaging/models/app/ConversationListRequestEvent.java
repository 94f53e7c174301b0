/*
 * Event naming the user whose conversation list is requested; its name is always a fixed constant.
 */
package com.amazon.comms.messaging.models.app;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ConversationListRequestEvent implements MessageEvent {
    public static final String NAME = "ConversationListRequestEvent";

    /**
     * Lombok rejects null here in the all-args constructor, which the builder uses, and in the
     * setter.
     */
    @NonNull
    private String userCommsId;

    @Override
    public String getName() {
        return NAME;
    }
}
