package amazon.speech.model.notifications;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "Notifications" namespace.
 */
public class NotificationDirective extends Directive {
    public static final String NAMESPACE = "Notifications";

    public NotificationDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
