package amazon.speech.model.smarthome.alexaSmartHome;

/**
 * The interface namespace and endpoint an asynchronous smart-home event reports on.
 */
public class AlexaSmartHomeAsyncEventSource {
    private final String mNamespace;
    private final String mEndpointId;

    public AlexaSmartHomeAsyncEventSource(String namespace, String endpointId) {
        mNamespace = namespace;
        mEndpointId = endpointId;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getEndpointId() {
        return mEndpointId;
    }
}
