/*
 * Holds the four strings that identify a SmartCloud request (namespace, name, payload version and
 * request context) and converts them to and from a flat JSON object. toJson and fromJson use the
 * same four keys, so a string from toJson parses back into the same fields. SmartCloudDirective
 * builds one of these for each incoming directive and exposes it through toJson.
 */
package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.utils.JSONUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudContext {
    private final String mNamespace;
    private final String mName;
    private final String mPayloadVersion;
    private final String mRequestContext;
	private static final String TAG = SmartCloudContext.class.getSimpleName();

    public SmartCloudContext(String namespace, String name, String payloadVersion,
                             String requestContext) {
        mNamespace = namespace;
        mName = name;
        mPayloadVersion = payloadVersion;
        mRequestContext = requestContext;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public String getPayloadVersion() {
        return mPayloadVersion;
    }

    public String getRequestContext() {
        return mRequestContext;
    }

    /**
     * A null field is left out of the output rather than written as JSON null, because Android's
     * JSONObject.put removes the mapping for a null value. On a JSONException the method logs and
     * returns null instead of throwing.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("namespace", mNamespace);
            json.put("name", mName);
            json.put("payloadVersion", mPayloadVersion);
            json.put("requestContext", mRequestContext);
        } catch (JSONException ex) {
            Log.e(TAG,"FailedToCreateJsonObject",ex);
            return null;
        }
        return json.toString();
    }

    public static SmartCloudContext fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);

        String namespace = JSONUtils.getString(root, "namespace");
        String name = JSONUtils.getString(root, "name");
        String payloadVersion = JSONUtils.getString(root, "payloadVersion");
        String requestContext = JSONUtils.getString(root, "requestContext");

        SmartCloudContext context =
            new SmartCloudContext(namespace, name, payloadVersion, requestContext);
        return context;
    }
}
