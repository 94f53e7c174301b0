package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;

/**
 * Payload for CaptureAudioStop.
 */
@Data
@Builder
public class CaptureAudioStopPayload implements MessagingPayload {

    /**
     * The Name of this action.
     */
    public static final String NAME = "CaptureAudioStop";

    /**
     * Whether or not the user should be prompted for input.
     */
    private boolean promptForUserInput;

    /**
     * Binds promptForUserInput by name. As a primitive it is false whenever the builder never sets
     * it.
     */
    @ConstructorProperties({"promptForUserInput"})
    CaptureAudioStopPayload(boolean promptForUserInput) {
        this.promptForUserInput = promptForUserInput;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
