package amazon.speech.model.mediaplayer;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base of the events in the "MediaPlayer" namespace.
 */
public class MediaPlayerEvent extends Event {
    public static final String NAMESPACE = "MediaPlayer";

    public MediaPlayerEvent(String name, Payload payload) {
        super(NAMESPACE, name, payload);
    }
}
