package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speak Directive
 */
public class SpeakDirective extends SpeechSynthesizerDirective {

    public static final String NAME = "Speak";

    /**
     * SpeakDirective attribute Keys.
     */
    private static final String AUDIO_CONTENT = "audioContent";
    /**
     * Keys are read verbatim from the payload and are case-sensitive.
     */
    private static final String AUDIO_FORMAT = "audioFormat";
    private static final String CONTENT_TOKEN = "contentToken";

    /**
     * All fields are final and set once, so a directive does not change after construction.
     */
    private final String mAudioContent;
    private final String mAudioFormat;
    private final String mContentToken;

    /**
     * Create and initialize an object of {@link SpeakDirective} given a value for each field.
     *
     * @param messageId    raw directive json string
     * @param audioContent value for the audio content field
     * @param audioFormat  value for the audio format field
     * @param contentToken value for the content token field
     */
    public SpeakDirective(String messageId, String audioContent, String audioFormat, String contentToken) {
        super(NAME, messageId);
        mAudioContent = audioContent;
        mAudioFormat = audioFormat;
        mContentToken = contentToken;
    }

    public String getAudioContent() {
        return mAudioContent;
    }

    public String getAudioFormat() {
        return mAudioFormat;
    }

    public String getContentToken() {
        return mContentToken;
    }

    /**
     * Instantiate a {@link SpeakDirective} given a JSON string
     *
     * @param jsonString Speak Directive as a JSON string
     * @return The corresponding {@link SpeakDirective}
     * @throws JSONException May throw {@link JSONException}
     */
    public static SpeakDirective fromJson(String jsonString) throws JSONException {
        // Malformed JSON throws JSONException from here and nothing is caught. The whole JSON
        // string becomes the message id, as the constructor docs state.
        JSONObject payload = new JSONObject(jsonString);
        String audioContent = JSONUtils.getString(payload, AUDIO_CONTENT);
        String audioFormat = JSONUtils.getString(payload, AUDIO_FORMAT);
        String contentToken = JSONUtils.getString(payload, CONTENT_TOKEN);
        return new SpeakDirective(jsonString, audioContent, audioFormat, contentToken);
    }
}
