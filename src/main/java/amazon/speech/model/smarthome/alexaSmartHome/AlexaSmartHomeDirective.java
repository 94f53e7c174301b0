/*
 * Parses an incoming smart-home directive from its JSON header, endpoint and payload objects. It
 * keeps a context built from the same header values, so a later reply can be tied back to the
 * request. The constructor copies the given endpoint and builds the context from the header fields
 * plus the copy's endpoint id. getContext serialises that context with
 * AlexaSmartHomeContext.toJson, which can return null.
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSmartHomeDirective extends Directive {
    private final AlexaSmartHomeContext mContext;
    private final AlexaSmartHomeEndpoint mEndpoint;

    public AlexaSmartHomeDirective(String namespace, String name, String payload, String payloadVersion, String correlationToken, AlexaSmartHomeEndpoint endpoint, String eventRequestId) {
        super(namespace, name, payload, payloadVersion);
        // The directive keeps its own copy of the endpoint. The endpoint argument must be
        // non-null, because the copy constructor reads its fields.
        this.mEndpoint = new AlexaSmartHomeEndpoint(endpoint);
        this.mContext = new AlexaSmartHomeContext(namespace, name, payloadVersion, correlationToken, this.mEndpoint.getEndpointId(), eventRequestId);
    }

    public String getEndpointId() {
        return this.mEndpoint.getEndpointId();
    }

    public String getContext() {
        return this.mContext.toJson();
    }

    public String getEventRequestId() {
        return this.mContext.getEventRequestId();
    }

    /**
     * A missing correlationToken or eventRequestId in the header becomes an empty string. The
     * payload object is passed on to the constructor as JSON text.
     */
    public static AlexaSmartHomeDirective fromJson(JSONObject obj) throws JSONException {
        String eventRequestId = "";

        JSONObject headerObject = JSONUtils.getJSONObject(obj, "header");
        String namespace = JSONUtils.getString(headerObject, "namespace");
        String directiveName = JSONUtils.getString(headerObject, "name");
        String payloadVersion = JSONUtils.getString(headerObject, "payloadVersion");
        String correlationToken = JSONUtils.getString(headerObject, "correlationToken", "");
        eventRequestId = JSONUtils.getString(headerObject, "eventRequestId", eventRequestId);

        // The endpoint object is optional; fall back to an empty endpoint
        JSONObject endpointObject = JSONUtils.getJSONObject(obj, "endpoint");
        // With no endpoint object, the directive gets scope, endpoint id and cookie all set to "",
        // so getEndpointId returns "". A present object is converted to text because
        // AlexaSmartHomeEndpoint.fromJson takes a string.
        AlexaSmartHomeEndpoint endpoint = endpointObject == null ? new AlexaSmartHomeEndpoint() : AlexaSmartHomeEndpoint.fromJson(endpointObject.toString());
        JSONObject payloadObject = JSONUtils.getJSONObject(obj, "payload");
        return new AlexaSmartHomeDirective(namespace, directiveName, payloadObject.toString(), payloadVersion, correlationToken, endpoint, eventRequestId);
    }
}
