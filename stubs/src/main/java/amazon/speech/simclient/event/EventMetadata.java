/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.event;

/**
 * Namespace and name of an event.
 */
public class EventMetadata {
    private final String mNamespace;
    private final String mName;

    public EventMetadata(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }
}
