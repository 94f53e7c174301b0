package amazon.speech.model.audiocontrol;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device Audio Control directive data.
 */
public class DeviceAudioControlDirective extends Directive {
    public static final String KEY_HEADER = "header";
    public static final String KEY_NAMESPACE = "namespace";
    public static final String KEY_NAME = "name";
    public static final String KEY_PAYLOAD_VERSION = "payloadVersion";
    public static final String KEY_CORRELATION_TOKEN = "correlationToken";
    public static final String KEY_PAYLOAD = "payload";

    private final String mCorrelationToken;

    /**
     * Constructor.
     *
     * @param namespace           Directive namespace.
     * @param name                Directive name.
     * @param payload             Directive payload.
     * @param payloadVersion      Directive payloadVersion.
     * @param strCorrelationToken Directive correlationToken.
     */
    public DeviceAudioControlDirective(String namespace, String name,
                                       String payload, String payloadVersion, String strCorrelationToken) {
        // Unlike AudioControllerDirective, namespace and name come from the caller, here taken
        // from the JSON header, and are not fixed.
        super(namespace, name, payload, payloadVersion);
        this.mCorrelationToken = strCorrelationToken;
    }

    /**
     * Get the correlation token.
     *
     * @return The correlation token.
     */
    public String getCorrelationToken() {
        return this.mCorrelationToken;
    }

    /**
     * Generate {@link DeviceAudioControlDirective} from a JSONObject.
     *
     * @param jsonObject Directive Json.
     * @return an {@link DeviceAudioControlDirective} instance.
     * @throws JSONException if any error is encountered with JSONObject.
     */
    public static DeviceAudioControlDirective fromJson(JSONObject jsonObject)
            throws JSONException {
        // Expected shape: {"header": {namespace, name, payloadVersion, correlationToken},
        // "payload": {...}}. Only the payload sits outside the header.
        JSONObject header = JSONUtils.getJSONObject(jsonObject, KEY_HEADER);
        String namespace = JSONUtils.getString(header, KEY_NAMESPACE);
        String name = JSONUtils.getString(header, KEY_NAME);
        String version = JSONUtils.getString(header, KEY_PAYLOAD_VERSION);
        String correlationToken = JSONUtils.getString(header, KEY_CORRELATION_TOKEN);
        JSONObject payload = JSONUtils.getJSONObject(jsonObject, KEY_PAYLOAD);

        // The payload object is turned back into a string because the constructor takes text. The
        // correlation token is kept so the response event can echo it.
        return new DeviceAudioControlDirective(namespace, name, payload.toString(),
                version, correlationToken);
    }
}
