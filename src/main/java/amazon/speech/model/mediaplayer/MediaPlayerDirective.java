package amazon.speech.model.mediaplayer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "MediaPlayer" namespace.
 */
public class MediaPlayerDirective extends Directive {
    public static final String NAMESPACE = "MediaPlayer";

    public MediaPlayerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
