/*
 * Asks to stop an audio recording and records whether to prompt the user afterwards.
 */
package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE,
        onConstructor = @__(@ConstructorProperties({"promptForUserInput"})))
public class StopAudioRecordingEvent implements MessageEvent {
    public static final String NAME = "StopAudioRecordingEvent";

    private boolean promptForUserInput; // When true, show prompt for user input after stopping recording

    @Override
    public String getName() {
        return NAME;
    }
}
