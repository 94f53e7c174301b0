/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient;

/**
 * Namespace and name of a device context or event.
 */
public class Header {
    private final String mNamespace;
    private final String mName;

    public Header(String namespace, String name) {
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
