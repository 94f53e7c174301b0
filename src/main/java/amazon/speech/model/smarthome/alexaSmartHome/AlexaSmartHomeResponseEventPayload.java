package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload of a response or error event to a smart-home directive. The saved directive context
 * supplies the payload version, correlation token and endpoint echoed in the envelope.
 */
public class AlexaSmartHomeResponseEventPayload extends Payload {
    private static final String TAG = "AlexaSmartHomeResponseEventPayload";
    private final String mPayload;
    private final AlexaSmartHomeContext mContext;
    private final String mMessageId;

    public AlexaSmartHomeResponseEventPayload(String payload, AlexaSmartHomeContext context) {
        mPayload = payload;
        mContext = context;
        mMessageId = UUID.randomUUID().toString();
    }

    /**
     * @return the payload reparsed as a JSON object, or null when it is not one.
     */
    @Override
    public String getPayload() {
        try {
            return new JSONObject(mPayload).toString();
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "getPayloadError:FailedToWritePayload", e);
            return null;
        }
    }

    /**
     * Builds {"header", "endpoint", "payload"} for the given event, or null when the payload is
     * not a JSON object.
     */
    @Override
    public String getPayloadInternal(Event event) {
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", event.getNamespace());
            header.put("name", event.getName());
            header.put("messageId", mMessageId);
            header.put("payloadVersion", mContext.getPayloadVersion());
            header.put("correlationToken", mContext.getCorrelationToken());

            JSONObject endpoint = new JSONObject();
            endpoint.put("endpointId", mContext.getAlexaSmartHomeEndpointId());

            String payload = getPayload();
            if (payload == null) {
                Log.e(TAG, "getPayloadInternalError:NullPayload");
                return null;
            }
            return new JSONObject()
                    .put("header", header)
                    .put("endpoint", endpoint)
                    .put("payload", new JSONObject(payload))
                    .toString();
        } catch (JSONException e) {
            Log.e(TAG, "getPayloadInternalError:FailedToWritePayload", e);
            return null;
        }
    }
}
