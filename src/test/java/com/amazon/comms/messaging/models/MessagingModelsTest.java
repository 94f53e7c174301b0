package com.amazon.comms.messaging.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.comms.messaging.models.app.UserConversationSummaryDirective;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** A messaging directive read from its JSON into the models, through their bean constructors. */
public class MessagingModelsTest {
    @Test
    public void readsUserConversationSummaryDirective() throws Exception {
        String json = "{\"user\":{\"name\":{\"firstName\":\"Ann\",\"lastName\":\"Lee\"},"
                + "\"userType\":\"Individual\",\"commsId\":\"amzn1.comms.id.person.ann\"},"
                + "\"conversations\":[],\"totalUnreadMessageCount\":3,\"totalMissedCallCount\":1}";

        UserConversationSummaryDirective directive =
                new ObjectMapper().readValue(json, UserConversationSummaryDirective.class);

        assertEquals("UserConversationSummary", directive.getName());
        assertEquals("Ann Lee", directive.getUser().getName().toString());
        assertEquals("Ann", directive.getUser().getName().firstName);
        assertEquals("amzn1.comms.id.person.ann", directive.getUser().getCommsId());
        assertTrue(directive.getConversations().isEmpty());
        assertEquals(3, directive.getTotalUnreadMessageCount());
        assertEquals(1, directive.getTotalMissedCallCount());
    }
}
