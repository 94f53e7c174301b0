package amazon.speech.model.speechrecognizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only the name and message id. The confirmation value is parsed separately by the static
 * helper below.
 */
public class SetSpeechConfirmationDirective extends SpeechRecognizerDirective {
    private static final String TAG = SetWakeWordConfirmationDirective.class.getSimpleName();
    public static final String NAME = "SetSpeechConfirmation";
    public static final String SPEECHCONFIRMATION_ATTR = "SpeechConfirmation";
    public static final String SPEECHCONFIRMATION_KEY = "speechConfirmation";

    public SetSpeechConfirmationDirective(String messageId) {
        super(NAME, messageId);
    }

    /**
     * Given the payload json string of the directive, return String, which can be either "TONE" or "NONE".
     * Returns null if the json string is invalid or "speechConfirmation" is not set to either "TONE" or "NONE".
     *
     * @param jsonString payload json string of the directive
     * @return String, which could be "TONE" or "NONE" or null based on the input payload
     */
    public static String getSpeechConfirmationFromPayload(String jsonString) {
        String result;
        try {
            JSONObject payload = new JSONObject(jsonString);
            result = payload.getString(SPEECHCONFIRMATION_KEY);
            // The comparison is case-sensitive, so "tone" yields null. A missing key or malformed
            // JSON also yields null, through the catch below.
            if ("TONE".equals(result) || "NONE".equals(result)) {
                return result;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

}
