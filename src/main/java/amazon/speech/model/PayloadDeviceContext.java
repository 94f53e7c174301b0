package amazon.speech.model;

/**
 * A device context whose state is given as JSON text.
 */
public class PayloadDeviceContext extends DeviceContext {
    private final String mPayload;

    public PayloadDeviceContext(String namespace, String name, String payload) {
        super(namespace, name);
        mPayload = payload;
    }

    @Override
    public Payload getPayload() {
        return new JsonPayload(mPayload);
    }
}
