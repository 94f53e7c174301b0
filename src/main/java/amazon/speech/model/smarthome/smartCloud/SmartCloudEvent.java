package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base of the SmartCloud events, which carry inner smart-home events in their payload.
 */
public class SmartCloudEvent extends Event {

    public SmartCloudEvent(String namespace, String name, Payload payload) {
        super(namespace, name, payload);
    }
}
