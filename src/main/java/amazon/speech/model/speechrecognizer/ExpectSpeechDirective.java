/*
 * Models an ExpectSpeech speech-recognizer directive built from a JSON payload. fromJson pulls the
 * timeout and the nested initiator's type and token out of the text through two private helpers,
 * then hands them to the constructor, which wraps type and token in Initiator and InitiatorPayload
 * objects. Every field is final and set once, so an instance does not change after construction.
 */
package amazon.speech.model.speechrecognizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpectSpeechDirective extends SpeechRecognizerDirective {
    public static final String NAME = "ExpectSpeech";
    public static final long INVALID_INTERVAL = -1;

    private static final String TYPE = "type";
    private static final String TOKEN = "token";
    private static final String PAYLOAD = "payload";
    private static final String TIMEOUT_IN_MILLIS = "timeoutInMilliseconds";
    private static final String INITIATOR = "initiator";

    private final long mTimeoutInMilliseconds;
    private final Initiator mInitiator;

    /**
     * messageId goes straight to the parent, and a new Initiator is always built here, so
     * getInitiator never returns null, though its type and token may be null.
     */
    public ExpectSpeechDirective(String messageId, long timeoutInMilliseconds, String type, String token) {
        super(NAME, messageId);

        mTimeoutInMilliseconds = timeoutInMilliseconds;
        mInitiator = new Initiator(type, new InitiatorPayload(token));
    }

    public long getTimeoutInMilliseconds() {
        return mTimeoutInMilliseconds;
    }

    public Initiator getInitiator() {
        return mInitiator;
    }

    public static ExpectSpeechDirective fromJson(String jsonString) {
        // Each level is read as a string and parsed again: the initiator text gives type and
        // payload, and the payload text gives token. The raw JSON string is passed as the
        // messageId argument.
        Long timeout = getLongFromPayload(TIMEOUT_IN_MILLIS, jsonString);
        String initiator = getStringFromPayload(INITIATOR, jsonString);
        String type = getStringFromPayload(TYPE, initiator);
        String token = getStringFromPayload(TOKEN, getStringFromPayload(PAYLOAD, initiator));

        return new ExpectSpeechDirective(jsonString, timeout, type, token);
    }

    /**
     * Parses the text afresh on each call; a null input, unparsable text, or a missing or
     * non-numeric key all give null rather than an exception.
     */
    private static Long getLongFromPayload(String key, String payload) {
        if (payload == null) {
            return null;
        }

        try {
            JSONObject payloadJsonObject = new JSONObject(payload);
            return payloadJsonObject.getLong(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same pattern as getLongFromPayload, so a null from one level flows into the next call and
     * comes back as null.
     */
    private static String getStringFromPayload(String key, String payload) {
        if (payload == null) {
            return null;
        }

        try {
            JSONObject payloadJsonObject = new JSONObject(payload);
            return payloadJsonObject.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public class Initiator {
        private final String mType;
        private final InitiatorPayload mPayload;

        public Initiator(String type, InitiatorPayload payload) {
            mType = type;
            mPayload = payload;
        }

        public String getType() {
            return mType;
        }

        public InitiatorPayload getPayload() {
            return mPayload;
        }

    }

    public class InitiatorPayload {
        private final String mToken;

        public InitiatorPayload(String token) {
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }

    }

}
