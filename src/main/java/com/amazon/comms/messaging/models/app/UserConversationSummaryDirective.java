/*
 * Pairs one household user with that user's conversation summaries and totals of unread messages
 * and missed calls. The builder is the public way to construct it, because the all-arguments
 * constructor is package-private.
 */
package com.amazon.comms.messaging.models.app;

import com.amazon.comms.messaging.models.HouseholdUser;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = { "user",
        "conversations", "totalUnreadMessageCount", "totalMissedCallCount" })))
@Builder
public class UserConversationSummaryDirective implements MessagingPayload {
    private HouseholdUser user;
    private List<ConversationSummary> conversations;
    // These primitive counts default to 0 when the builder omits them, so an unset count looks the
    // same as a real zero.
    private int totalUnreadMessageCount;
    private int totalMissedCallCount;

    public static final String NAME = "UserConversationSummary";

    @Override
    public String getName() {
        return NAME;
    }
}
