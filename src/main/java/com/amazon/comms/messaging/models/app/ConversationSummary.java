/*
 * Summary of one conversation: its last message, date and counters.
 */
package com.amazon.comms.messaging.models.app;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ConversationSummary {
    private String lastModifiedDate;
    private String conversationId;
    private Message lastMessage;
    /**
     * Counts left unset by the builder stay zero.
     */
    private long unreadMessageCount;
    private long missedCallsCount;
}
