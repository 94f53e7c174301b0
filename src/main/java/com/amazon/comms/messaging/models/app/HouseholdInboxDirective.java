/*
 * Bundles per-user conversation summaries, a status flag and a summary card into one payload that
 * is made with the builder.
 */
package com.amazon.comms.messaging.models.app;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HouseholdInboxDirective implements MessagingPayload {
    public static final String NAME = "HouseholdInbox";
    private List<UserConversationSummaryDirective> householdUserConversations;
    /**
     * This is a primitive, so it is false when the builder leaves it unset.
     */
    private boolean userCommsStatus;
    private SummaryCardPayload summaryCardPayload;

    @Override
    public String getName() {
        return NAME;
    }
}
