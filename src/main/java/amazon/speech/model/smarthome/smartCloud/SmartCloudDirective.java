/*
 * Represents an incoming SmartCloud directive that carries a nested directive object and a request
 * context. fromJson reads requestContext and directive from the raw JSON. The constructor stores
 * them with a SmartCloudContext built from the same name and payload version, so getContext can
 * later return that context as JSON for the reply events.
 */
package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudDirective extends Directive {
    public static final String NAMESPACE = "SmartCloud";

    private final SmartCloudContext mSmartCloudContext;
    private final JSONObject mInnerDirective;

    public SmartCloudDirective(String name, String messageId, String payloadVersion,
                               String requestContext, JSONObject directive) {
        super(NAMESPACE, name, messageId, payloadVersion);
        mSmartCloudContext =
            new SmartCloudContext(NAMESPACE, name, payloadVersion, requestContext);
        mInnerDirective = directive;
    }

    public String getContext() {
        return mSmartCloudContext.toJson();
    }

    public JSONObject getInnerDirective() {
        return mInnerDirective;
    }

    public static SmartCloudDirective fromJson(String name, String json, String payloadVersion)
        throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        JSONObject root = new JSONObject(json);
        String requestContext = JSONUtils.getString(root, "requestContext");
		JSONObject directive = JSONUtils.getJSONObject(root, "directive");
		SmartCloudDirective smartCloudDirective =
			new SmartCloudDirective(name, json, payloadVersion, requestContext, directive);
		return smartCloudDirective;
    }
}
