/*
 * Builds outgoing asynchronous smart-home events from a raw JSON payload string and an event
 * source, and turns them into a header/endpoint/payload JSON envelope. create checks the names,
 * wraps the payload and source in the nested payload class, and returns the event. Each payload
 * instance draws its own random message id when it is built. getPayloadInternal combines the
 * event's namespace and name, that id, an endpoint object built from the source's endpoint id, and
 * the re-parsed payload. The event's accessors pass through to that nested payload.
 */
package amazon.speech.model.smarthome.alexaSmartHome;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaSmartHomeAsyncEvent extends Event {
    public AlexaSmartHomeAsyncEvent(String mNamespace, String mName, AlexaSmartHomeAsyncEventPayload mPayload) {
        super(mNamespace, mName, mPayload);
    }

    /**
     * The source must be non-null, since getNamespace is called on it. A null namespace or a null
     * name throws IllegalArgumentException. The namespace is checked before the empty-name
     * override below, so a source with a null namespace is rejected even when the name is empty.
     * Example: name "" with namespace "X" yields namespace "Alexa" and name "ChangeReport".
     */
    public static AlexaSmartHomeAsyncEvent create(String payload, String name, AlexaSmartHomeAsyncEventSource source) {
        String namespace = source.getNamespace();
        String asyncEventName = name;

        if (namespace == null) {
            throw new IllegalArgumentException("No namespace in event source");
        }
        if (asyncEventName == null) {
            throw new IllegalArgumentException("Event name is null");
        }

        // The payload does not depend on the final name or namespace, so building it before the
        // override changes nothing in it.
        AlexaSmartHomeAsyncEventPayload p = new AlexaSmartHomeAsyncEventPayload(payload, source);
        if (asyncEventName.isEmpty()) {
            asyncEventName = "ChangeReport";
            namespace = "Alexa";
        }

        return new AlexaSmartHomeAsyncEvent(namespace, asyncEventName, p);
    }

    public String getEndpointId() {
        // The cast matches the only payload type the constructor accepts.
        return ((AlexaSmartHomeAsyncEventPayload) getRawPayload()).getEndpointId();
    }

    public String getEndpoint() {
        return ((AlexaSmartHomeAsyncEventPayload) getRawPayload()).getEndpoint();
    }

    public static class AlexaSmartHomeAsyncEventPayload extends Payload {
        private static final String TAG = "AlexaSmartHomeAsyncEvent$AlexaSmartHomeAsyncEventPayload";
        private AlexaSmartHomeAsyncEventSource mEvtSrc;
        private String mMessageId;
        private String mPayload;

        public AlexaSmartHomeAsyncEventPayload(String payload, AlexaSmartHomeAsyncEventSource eventSource) {
            mPayload = payload;
            mEvtSrc = eventSource;
            // Two events built from identical inputs still get different message ids.
            mMessageId = UUID.randomUUID().toString();
        }

        public String getMessageId() {
            return mMessageId;
        }

        public String getEndpointId() {
            return mEvtSrc.getEndpointId();
        }

        /**
         * Parsing and re-serialising checks that the stored text is a JSON object. Malformed text,
         * or text that is not an object, is logged and gives null.
         */
        @Override
        public String getPayload() {
            String payloadString = null;

            try {
                JSONObject payloadJSONObject = new JSONObject(mPayload);
                payloadString = payloadJSONObject.toString();
            } catch (JSONException e) {
                Log.e(TAG, "getPayloadError:FailedToWritePayload", e);
            }

            return payloadString;
        }

        /**
         * The endpoint object carries only the endpointId taken from the source. The JSONException
         * branch logs the error and returns null.
         */
        public String getEndpoint() {
            String endpointString = null;

            try {
                JSONObject endpointJSONObject = new JSONObject();
                endpointJSONObject.put("endpointId", mEvtSrc.getEndpointId());
                endpointString = endpointJSONObject.toString();
            } catch (JSONException e) {
                Log.e(TAG, "getEndpointError:FailedToWriteEndpoint", e);
            }

            return endpointString;
        }

        /**
         * The namespace and name come from the event argument rather than from this payload, so
         * callers pass the event that owns it. The result has the form
         * {"header":{namespace,name,messageId,payloadVersion},"endpoint":{"endpointId":...},"payload":{...}}.
         * A null endpoint, a null payload, or any JSONException makes the whole result null.
         */
        public String getPayloadInternal(Event event) {
            JSONObject payloadJSONObject;
            String payloadString = null;

            try {
                payloadJSONObject = new JSONObject();

                JSONObject headerJSONObject = new JSONObject();
                headerJSONObject.put("namespace", event.getNamespace());
                headerJSONObject.put("name", event.getName());
                headerJSONObject.put("messageId", mMessageId);
                // The payload version is always the string "3", whatever the event.
                headerJSONObject.put("payloadVersion", "3");
                payloadJSONObject.put("header", headerJSONObject);

                String endpointString = getEndpoint();
                if (endpointString == null) {
                    Log.e(TAG, "getPayloadInternalError:NullEndpoint");
                    return null;
                }

                // Parsing the endpoint string again nests it as an object instead of as an escaped
                // string.
                JSONObject endpointJSONObject = new JSONObject(endpointString);
                payloadJSONObject.put("endpoint", endpointJSONObject);

                String eventPayload = getPayload();
                // A null here means the stored payload text is not a JSON object. The envelope is
                // dropped rather than sent without a payload.
                if (eventPayload == null) {
                    Log.e(TAG, "getPayloadInternalError:NullPayload");
                    return null;
                }

                JSONObject eventPayloadJSONObject = new JSONObject(eventPayload);
                payloadJSONObject.put("payload", eventPayloadJSONObject);
                payloadString = payloadJSONObject.toString();
            } catch (JSONException e) {
                Log.e(TAG, "getPayloadInternalError:FailedToWritePayload", e);
            }

            return payloadString;
        }
    }
}
