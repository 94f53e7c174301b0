/*
 * Event without fields that only reports its fixed name.
 */
package com.amazon.comms.messaging.models.app;

public class FetchHouseholdInboxEvent implements MessageEvent {
    public static final String NAME = "FetchHouseholdInboxEvent";

    @Override
    public String getName() {
        return NAME;
    }
}
