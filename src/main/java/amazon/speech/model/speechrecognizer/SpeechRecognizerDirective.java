package amazon.speech.model.speechrecognizer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "SpeechRecognizer" namespace.
 */
public class SpeechRecognizerDirective extends Directive {
    public static final String NAMESPACE = "SpeechRecognizer";

    public SpeechRecognizerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
