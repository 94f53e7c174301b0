/*
 * Event without fields; its only behaviour is returning its fixed name.
 */
package com.amazon.comms.messaging.models.app;

public class FetchCommsOptionsEvent implements MessageEvent {
    public static final String NAME = "FetchCommsOptionsEvent";

    @Override
    public String getName() {
        return NAME;
    }
}
