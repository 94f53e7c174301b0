package amazon.speech.model.notifications;

/**
 * Kind of id a notification target {@link Person} is named by.
 */
public enum PersonType {
    USER,
    CONTACT
}
