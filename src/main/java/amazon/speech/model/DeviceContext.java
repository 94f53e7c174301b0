package amazon.speech.model;

/**
 * A piece of device state reported to the voice service under a namespace and a name.
 */
public abstract class DeviceContext {
    private final String mNamespace;
    private final String mName;

    protected DeviceContext(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return the state as a payload.
     */
    public abstract Payload getPayload();
}
