package amazon.speech.model.listrenderer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "ListRenderer" namespace.
 */
public class ListRendererDirective extends Directive {
    public static final String NAMESPACE = "ListRenderer";

    public ListRendererDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
