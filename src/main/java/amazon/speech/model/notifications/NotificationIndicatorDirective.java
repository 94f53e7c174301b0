package amazon.speech.model.notifications;

import amazon.speech.model.Directive;

/**
 * Base of the directives in the "NotificationIndicator" namespace.
 */
public class NotificationIndicatorDirective extends Directive {
    public static final String NAMESPACE = "NotificationIndicator";

    public NotificationIndicatorDirective(String name, String payload) {
        super(NAMESPACE, name, payload);
    }
}
