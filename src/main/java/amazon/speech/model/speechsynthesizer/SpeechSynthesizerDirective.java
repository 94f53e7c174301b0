package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "SpeechSynthesizer" namespace.
 */
public class SpeechSynthesizerDirective extends Directive {
    public static final String NAMESPACE = "SpeechSynthesizer";

    public SpeechSynthesizerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
