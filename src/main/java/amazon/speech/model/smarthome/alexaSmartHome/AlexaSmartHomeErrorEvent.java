/*
 * Builds an error reply to a saved request context, choosing the reply's namespace and name from
 * the request's namespace. A namespace that is null or contains "Alexa" is answered with namespace
 * "Alexa" and name "ErrorResponse". Any other namespace is kept, and the name becomes the request
 * name plus ".Response".
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.Event;

public class AlexaSmartHomeErrorEvent extends Event {
    private static final String TAG = "AlexaSmartHomeErrorEvent";

    public AlexaSmartHomeErrorEvent(String responseNamespace, String responseName, AlexaSmartHomeResponseEventPayload payload) {
        super(responseNamespace, responseName, payload);
    }

    /**
     * A null request name throws IllegalArgumentException, but a null namespace is allowed.
     * Example: namespace "Custom" with name "Run" gives "Custom" and "Run.Response".
     */
    public static AlexaSmartHomeErrorEvent create(String errorPayload, AlexaSmartHomeContext context) {
        String requestName = context.getName();
        if (requestName == null) {
            throw new IllegalArgumentException("No request name in saved context");
        }
        AlexaSmartHomeResponseEventPayload eventPayload = new AlexaSmartHomeResponseEventPayload(errorPayload, context);
        String responseName = getResponseName(requestName, context.getNamespace());
        String responseNamespace = getResponseNamespace(context.getNamespace());
        return new AlexaSmartHomeErrorEvent(responseNamespace, responseName, eventPayload);
    }

    private static String getResponseName(String requestName, String requestNamespace) {
        // contains matches a substring, so "Alexa.PowerController" also counts as an Alexa
        // namespace.
        if (requestNamespace == null || requestNamespace.contains("Alexa")) {
            return "ErrorResponse";
        }
        return (requestName + ".Response");
    }

    private static String getResponseNamespace(String requestNamespace) {
        if (requestNamespace == null || requestNamespace.contains("Alexa")) {
            return "Alexa";
        }
        return requestNamespace;
    }
}
