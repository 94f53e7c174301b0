package amazon.speech.model.csminternal;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An CSM.Internal Prewarm Speech Synthesizer Agent directive.
 * {@hide Hide documentation from public release builds}
 */
public class PrewarmSpeechSynthesizerAgentDirective extends Directive {
    public static final String NAMESPACE = "CSM.Internal";
    public static final String NAME = "PrewarmSpeechSynthesizerAgent";

    private static final String AUDIO_CONTENT = "audioContent";

    private final String mAudioContent;

    /**
     * Creates a Prewarm Speech Synthesizer Agent Directive.
     *
     * @param audioContent audio to use to prewarm
     */
    public PrewarmSpeechSynthesizerAgentDirective(final String audioContent) {
        // The payload is built from audioContent so the two always agree; createPayload rejects
        // null with IllegalArgumentException.
        this(createPayload(audioContent), audioContent);
    }

    /**
     * Lets fromJson keep the received payload string instead of rebuilding it.
     */
    private PrewarmSpeechSynthesizerAgentDirective(final String payload,
                                                   final String audioContent) {
        super(NAMESPACE, NAME, payload);
        mAudioContent = audioContent;
    }

    /**
     * Gets the content to Prewarm.
     *
     * @return The string containing the audio content
     */
    public String getAudioContent() {
        return mAudioContent;
    }

    /**
     * Takes a valid JSON string and parses it into a PrewarmSpeechSynthesizerAgentDirective.
     *
     * Invalid JSON objects will throw JSONExceptions.
     *
     * @param payload payload as a string
     * @return a PrewarmSpeechSynthesizerAgentDirective
     * @throws JSONException thrown if the given payload is invalid JSON
     */
    public static PrewarmSpeechSynthesizerAgentDirective fromJson(
            final String payload) throws JSONException {

        // A null payload gives null rather than an exception.
        if (payload == null) {
            return null;
        }

        // Text that is not a JSON object throws JSONException here.
        final JSONObject jsonObject = new JSONObject(payload);

        final String audioContent = JSONUtils.getString(
                jsonObject,
                AUDIO_CONTENT);

        // The received text is stored as the payload unchanged, so fields other than audioContent
        // survive.
        return new PrewarmSpeechSynthesizerAgentDirective(payload, audioContent);
    }

    /**
     * Builds {"audioContent": ...}. Null input is rejected before any JSON is built.
     */
    public static String createPayload(final String audioContent) {

        if (audioContent == null) {
            throw new IllegalArgumentException("audioContent must not be null");
        }

        try {
            return new JSONObject()
                .put(AUDIO_CONTENT, audioContent)
                .toString();
        } catch (JSONException ex) {
            // Wrapped unchecked so the public constructor needs no throws clause.
            throw new RuntimeException(
                "Unable to generate payload for PrewarmSpeechSynthesizerAgentDirective", ex);
        }
    }
}
