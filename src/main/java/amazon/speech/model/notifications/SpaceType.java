package amazon.speech.model.notifications;

/**
 * Kind of id a notification target {@link Space} is named by.
 */
public enum SpaceType {
    HOUSEHOLD,
    DEVICE
}
