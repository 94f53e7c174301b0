package amazon.speech.model.equalizer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "EqualizerController" namespace.
 */
public class EqualizerControllerDirective extends Directive {
    public static final String NAMESPACE = "EqualizerController";

    public EqualizerControllerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
