/*
 * Models a Listen directive holding a single timeout, read from the JSON payload by fromJson.
 */
package amazon.speech.model.speechrecognizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenDirective extends SpeechRecognizerDirective {
    public static final String NAME = "Listen";
    public static final long INVALID_INTERVAL = -1;
    private static final String TIMEOUT_INTERVAL_IN_MILLIS = "timeoutIntervalInMillis";

    private final long mTimeoutIntervalInMillis;

    public ListenDirective(String messageId, long timeoutInMillis) {
        super(NAME, messageId);
        mTimeoutIntervalInMillis = timeoutInMillis;
    }

    public long getTimeoutIntervalInMillis() {
        return mTimeoutIntervalInMillis;
    }

    /**
     * Invalid JSON makes the JSONObject constructor throw JSONException. INVALID_INTERVAL (-1) is
     * passed to JSONUtils.getLong as the default for timeoutIntervalInMillis, and the raw JSON
     * string becomes the messageId.
     */
    public static ListenDirective fromJson(String jsonString) throws JSONException {
        JSONObject payload = new JSONObject(jsonString);
        Long timeout = JSONUtils.getLong(payload, TIMEOUT_INTERVAL_IN_MILLIS, INVALID_INTERVAL);

        return new ListenDirective(jsonString, timeout);
    }

}
