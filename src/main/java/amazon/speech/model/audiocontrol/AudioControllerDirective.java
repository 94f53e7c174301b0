package amazon.speech.model.audiocontrol;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio control directive data.
 */
public class AudioControllerDirective extends Directive {
    public static final String KEY_REQUEST_CONTEXT = "requestContext";
    public static final String KEY_DIRECTIVE = "directive";
    public static final String AC_NAMESPACE = "SmartCloud";
    public static final String AC_NAME = "AudioController";
    /**
     * Both values are copied out of the payload by fromJson so the device's request context can be
     * sent back with the response.
     */
    private final String mRequestContext;
    private final JSONObject mInnerDirective;

    /**
     * Constructor.
     *
     * @param type           Directive type.
     * @param payload        Directive payload.
     * @param payloadVersion Directive payload version.
     * @param requestContext The request context provided by device,
     *                       which we will send back to server with response
     * @param innerDirective The directive sent from server in {@link Directive} format.
     */
    public AudioControllerDirective(String type, String payload,
                                    String payloadVersion, String requestContext, JSONObject innerDirective) {
        // The namespace is always AC_NAMESPACE; callers cannot choose it.
        super(AC_NAMESPACE, type, payload, payloadVersion);
        this.mRequestContext = requestContext;
        this.mInnerDirective = innerDirective;
    }

    /**
     * Get the request context.
     *
     * @return The request context.
     */
    public String getRequestContext() {
        return this.mRequestContext;
    }

    /**
     * Get the inner directive as a JSONObject.
     *
     * @return The inner directive as a JSONObject.
     */
    public JSONObject getInnerDirective() {
        return mInnerDirective;
    }

    /**
     * Check whether a directive is an AudioControllerDirective.
     *
     * @param type the type of Directive.
     * @return true if the directive is an AudioControllerDirective.
     */
    public static boolean isAudioControllerDirective(String type) {
        // A null type throws NullPointerException. Only an exact "AudioController" match returns
        // true.
        return type.equals(AC_NAME);
    }

    /**
     * Generate {@link AudioControllerDirective} from a JSON String.
     *
     * @param directiveType  Directive type.
     * @param payload        JSON-formatted Directive payload.
     * @param payloadVersion Directive payload version.
     * @return an {@link AudioControllerDirective} instance.
     * @throws JSONException if any error is encountered with JSONObject.
     */
    public static AudioControllerDirective fromJson(
            String directiveType, String payload, String payloadVersion)
            throws JSONException {
        // The whole payload string is kept as the directive payload. requestContext and the inner
        // directive are read out of it alongside, not removed from it.
        JSONObject payloadJson = new JSONObject(payload);
        String requestContext = JSONUtils.getString(payloadJson, KEY_REQUEST_CONTEXT);
        JSONObject innerDirectiveJson = JSONUtils.getJSONObject(payloadJson, KEY_DIRECTIVE);
        return new AudioControllerDirective(
                directiveType, payload, payloadVersion, requestContext, innerDirectiveJson);
    }
}
