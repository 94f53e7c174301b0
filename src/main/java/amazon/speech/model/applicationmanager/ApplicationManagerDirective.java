package amazon.speech.model.applicationmanager;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "ApplicationManager" namespace.
 */
public class ApplicationManagerDirective extends Directive {
    public static final String NAMESPACE = "ApplicationManager";

    public ApplicationManagerDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
