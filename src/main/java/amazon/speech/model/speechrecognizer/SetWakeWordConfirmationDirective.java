package amazon.speech.model.speechrecognizer;

/**
 * Directive that sets whether a tone confirms the wake word.
 */
public class SetWakeWordConfirmationDirective extends SpeechRecognizerDirective {
    public static final String NAME = "SetWakeWordConfirmation";

    public SetWakeWordConfirmationDirective(String messageId) {
        super(NAME, messageId);
    }
}
