package amazon.speech.model.listrenderer;

/**
 * What the user did to a list item.
 */
public enum EventType {
    SELECTED,
    CHECKED,
    UNCHECKED
}
