package amazon.speech.model.system;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "System" namespace.
 */
public class SystemDirective extends Directive {
    public static final String NAMESPACE = "System";

    public SystemDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
