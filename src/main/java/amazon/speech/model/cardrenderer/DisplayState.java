package amazon.speech.model.cardrenderer;

/**
 * Display state of one transport control button.
 */
public enum DisplayState {
    ENABLED,
    DISABLED,
    HIDDEN,
    SELECTED
}
