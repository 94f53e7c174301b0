/*
 * Holds the header values and endpoint id of a smart-home request as immutable fields, so reply
 * and error events can be built from them later. It converts them to and from a flat JSON string.
 * toJson and fromJson use the same six keys. In fromJson only eventRequestId has a default (an
 * empty string); the other five keys are read through JSONUtils.getString without one.
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.utils.JSONUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSmartHomeContext {
    private static final String TAG = AlexaSmartHomeContext.class.getSimpleName();
    private final String mNamespace;
    private final String mName;
    private final String mPayloadVersion;
    private final String mCorrelationToken;
    private final String mEndpointId;
    private final String mEventRequestId;

    public AlexaSmartHomeContext(String namespace, String name, String payloadVersion, String correlationToken, String endpointId, String eventRequestId) {
        this.mNamespace = namespace;
        this.mName = name;
        this.mPayloadVersion = payloadVersion;
        this.mCorrelationToken = correlationToken;
        this.mEndpointId = endpointId;
        this.mEventRequestId = eventRequestId;
    }

    public String getNamespace() {
        return this.mNamespace;
    }

    public String getName() {
        return this.mName;
    }

    public String getPayloadVersion() {
        return this.mPayloadVersion;
    }

    public String getCorrelationToken() {
        return this.mCorrelationToken;
    }

    public String getAlexaSmartHomeEndpointId() {
        return this.mEndpointId;
    }

    public String getEventRequestId() {
        return this.mEventRequestId;
    }

    /**
     * A JSONException is logged and gives null instead of an exception, so callers must check for
     * null before storing or sending the result.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("namespace", this.mNamespace);
            obj.put("name", this.mName);
            obj.put("payloadVersion", this.mPayloadVersion);
            obj.put("correlationToken", this.mCorrelationToken);
            obj.put("endpointId", this.mEndpointId);
            obj.put("eventRequestId", this.mEventRequestId);
            return obj.toString();
        } catch (JSONException e) {
            Log.e(TAG, "FailedToCreateJsonObject", e);
            return null;
        }
    }

    /**
     * Throws JSONException if the text is not a JSON object. A context serialised without an
     * eventRequestId loads with "" as its value, so getEventRequestId returns an empty string
     * rather than a missing value.
     */
    public static AlexaSmartHomeContext fromJson(String serializedContext) throws JSONException {
        JSONObject obj = new JSONObject(serializedContext);
        String ns = JSONUtils.getString(obj, "namespace");
        String name = JSONUtils.getString(obj, "name");
        String payloadVersion = JSONUtils.getString(obj, "payloadVersion");
        String correlationToken = JSONUtils.getString(obj, "correlationToken");
        String endpointId = JSONUtils.getString(obj, "endpointId");
        String eventRequestId = JSONUtils.getString(obj, "eventRequestId", "");
        return new AlexaSmartHomeContext(ns, name, payloadVersion, correlationToken, endpointId, eventRequestId);
    }
}
