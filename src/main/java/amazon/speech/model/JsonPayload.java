package amazon.speech.model;

/**
 * A payload that is already JSON text.
 */
class JsonPayload extends Payload {
    private final String mJson;

    JsonPayload(String json) {
        mJson = json;
    }

    @Override
    public String getPayload() {
        return mJson;
    }
}
