package amazon.speech.model.cardrenderer;

/**
 * Whether a PlayerInfo card comes to the front when it arrives or updates in the background.
 */
public enum DisplayBehavior {
    FOREGROUND,
    BACKGROUND;

    /**
     * @return the behavior whose name matches exactly, or null for null, empty or unknown text.
     */
    public static DisplayBehavior fromString(String value) {
        for (DisplayBehavior behavior : values()) {
            if (behavior.name().equals(value)) {
                return behavior;
            }
        }
        return null;
    }
}
