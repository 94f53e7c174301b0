package amazon.speech.model;

/**
 * An event sent to the voice service: a namespace, a name and a payload.
 */
public class Event {
    private String mNamespace;
    private String mName;
    private Payload mPayload;

    public Event() {
    }

    public Event(String namespace, String name, Payload payload) {
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public void setNamespace(String namespace) {
        mNamespace = namespace;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * @return the payload object the event was built with.
     */
    public Payload getRawPayload() {
        return mPayload;
    }

    /**
     * @return the JSON text sent with this event, or null without a payload.
     */
    public String getPayload() {
        return mPayload == null ? null : mPayload.getPayloadInternal(this);
    }

    /**
     * Sets the payload from JSON text.
     */
    public void setPayload(String payload) {
        mPayload = new JsonPayload(payload);
    }
}
