package amazon.speech.model.audioplayergui;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base of the events in the "AudioPlayerGui" namespace.
 */
public class AudioPlayerGuiEvent extends Event {
    public static final String NAMESPACE = "AudioPlayerGui";

    public AudioPlayerGuiEvent(String name, Payload payload) {
        super(NAMESPACE, name, payload);
    }
}
