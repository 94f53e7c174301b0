package amazon.speech.model.whaplayer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "WHAPlayer" namespace.
 */
public class WHAPlayerDirective extends Directive {
    public static final String NAMESPACE = "WHAPlayer";

    public WHAPlayerDirective(String name, String payload, String payloadVersion) {
        super(NAMESPACE, name, payload, payloadVersion);
    }
}
