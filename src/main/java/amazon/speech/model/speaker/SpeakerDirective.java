package amazon.speech.model.speaker;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "Speaker" namespace.
 */
public class SpeakerDirective extends Directive {
    public static final String NAMESPACE = "Speaker";

    public SpeakerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
