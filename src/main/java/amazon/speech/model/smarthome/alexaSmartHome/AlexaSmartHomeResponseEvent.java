/*
 * Builds the success reply to a saved request context. The reply's name and namespace depend on
 * the request name and on whether the reply payload is a JSON object with at least one key. Both
 * the payload and the context are wrapped in an AlexaSmartHomeResponseEventPayload.
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.Event;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSmartHomeResponseEvent extends Event {
    private static final String TAG = AlexaSmartHomeResponseEvent.class.getSimpleName();

    public AlexaSmartHomeResponseEvent(String responseNamespace, String responseName, AlexaSmartHomeResponseEventPayload payload) {
        super(responseNamespace, responseName, payload);
    }

    /**
     * A null request name throws. A null saved namespace throws only when the payload is a
     * non-empty JSON object, since an empty or unparsable payload replaces the namespace with
     * "Alexa". Example: "TurnOn" in "Alexa.PowerController" with "{}" gives Alexa/Response, and
     * with {"v":1} gives Alexa.PowerController/TurnOn.Response.
     */
    public static AlexaSmartHomeResponseEvent create(String eventPayload, AlexaSmartHomeContext context) {
        String requestName = context.getName();
        if (requestName == null) {
            throw new IllegalArgumentException("No request name in saved context");
        }

        String responseName = getResponseName(requestName, eventPayload);
        String responseNamespace = getResponseNamespace(context.getNamespace(), eventPayload);
        if (responseNamespace == null) {
            throw new IllegalArgumentException("No namespace in saved context");
        }

        AlexaSmartHomeResponseEventPayload p = new AlexaSmartHomeResponseEventPayload(eventPayload, context);
        return new AlexaSmartHomeResponseEvent(responseNamespace, responseName, p);
    }

    // ReportState gets StateReport; an empty or unparsable payload gets the generic Response
    private static String getResponseName(String requestName, String eventPayload) {
        String responseName = "Response";
        // ReportState is checked first, so its name never depends on the payload, though its
        // namespace still does. For example, ReportState with "{}" gives Alexa/StateReport.
        if (requestName.equals("ReportState")) {
            responseName = "StateReport";
        } else {
            try {
                JSONObject payloadJSONObject = new JSONObject(eventPayload);
                // keys().hasNext() is true only when the object has at least one key.
                if (payloadJSONObject.keys().hasNext()) {
                    responseName = requestName + ".Response";
                }
            } catch (JSONException e) {
                Log.e(TAG, "getResponseName:event=ExceptionInParsingPayload", e);
            }
        }

        return responseName;
    }

    // An empty or unparsable payload is answered in the Alexa namespace
    private static String getResponseNamespace(String requestNamespace, String eventPayload) {
        try {
            JSONObject payloadJSONObject = new JSONObject(eventPayload);
            if (!payloadJSONObject.keys().hasNext()) {
                return "Alexa";
            }
        } catch (JSONException e) {
            Log.e(TAG, "getResponseNamespace:event=ExceptionInParsingPayload", e);
            return "Alexa";
        }

        return requestNamespace;
    }
}
