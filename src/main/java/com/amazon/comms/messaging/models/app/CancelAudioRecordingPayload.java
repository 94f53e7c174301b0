package com.amazon.comms.messaging.models.app;

/**
 * Payload for CancelAudioRecording.
 */
public class CancelAudioRecordingPayload implements MessagingPayload {

    /**
     * The Name of this action.
     */
    public static final String NAME = "CancelAudioRecording";

    /**
     * Returns the same constant for every instance; the class carries no data.
     */
    @Override
    public String getName() {
        return NAME;
    }
}
