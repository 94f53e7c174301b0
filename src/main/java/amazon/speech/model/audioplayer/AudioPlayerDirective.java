package amazon.speech.model.audioplayer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "AudioPlayer" namespace.
 */
public class AudioPlayerDirective extends Directive {
    public static final String NAMESPACE = "AudioPlayer";

    public AudioPlayerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
