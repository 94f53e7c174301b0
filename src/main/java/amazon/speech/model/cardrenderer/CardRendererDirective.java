package amazon.speech.model.cardrenderer;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "CardRenderer" namespace.
 */
public class CardRendererDirective extends Directive {
    public static final String NAMESPACE = "CardRenderer";

    public CardRendererDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
