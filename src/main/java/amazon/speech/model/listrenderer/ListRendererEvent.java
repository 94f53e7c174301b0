package amazon.speech.model.listrenderer;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base of the events in the "ListRenderer" namespace.
 */
public class ListRendererEvent extends Event {
    public static final String NAMESPACE = "ListRenderer";

    public ListRendererEvent(String name, Payload payload) {
        super(NAMESPACE, name, payload);
    }
}
