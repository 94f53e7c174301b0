/*
 * Argument-free payload whose only content is its constant action name.
 */
package com.amazon.comms.messaging.models.app;

public class CancelMediaPlaybackPayload implements MessagingPayload {

    public static final String NAME = "CancelMediaPlayback";

    @Override
    public String getName() {
        return NAME;
    }
}
