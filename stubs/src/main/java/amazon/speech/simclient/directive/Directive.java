/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient.directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive from the voice service.
 */
public class Directive {
    private final String mDirectiveId;
    private final String mNamespace;
    private final String mName;
    private final String mPayload;
    private final String mPayloadVersion;

    public Directive(String directiveId, String namespace, String name, String payload, String payloadVersion) {
        mDirectiveId = directiveId;
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
        mPayloadVersion = payloadVersion;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public String getPayload() {
        return mPayload;
    }

    /**
     * @return the whole directive as JSON text: id, namespace, name, payload version and payload.
     */
    public String getContentString() {
        try {
            return new JSONObject()
                    .put("directiveId", mDirectiveId)
                    .put("namespace", mNamespace)
                    .put("name", mName)
                    .put("payloadVersion", mPayloadVersion)
                    .put("payload", mPayload)
                    .toString();
        } catch (JSONException e) {
            return mNamespace + "." + mName + " " + mPayload;
        }
    }
}
