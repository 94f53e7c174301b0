package amazon.speech.model.audiocontrol;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio control interface event.
 */
public class DeviceAudioControlResponseEvent extends Event {
    public static final String AUDIO_CONTROL_NAMESPACE = "Alexa";
    public static final String AUDIO_CONTROL_RESPONSE_EVENT_NAME = "Response";
    public static final String AUDIO_CONTROL_ERROR_RESPONSE_EVENT_NAME = "ErrorResponse";

    private static final String TAG = "DeviceAudioControlResponseEvent";

    /**
     * Constructor.
     *
     * @param eventName event name, must be non-empty.
     * @param payload   response payload.
     */

    public DeviceAudioControlResponseEvent(String eventName, DeviceAudioControlResponseEventPayload payload) {
        super(AUDIO_CONTROL_NAMESPACE, eventName, payload);
    }

    /**
     * The event name follows the payload: an audio control error body gives "ErrorResponse",
     * anything else gives "Response". The namespace is always "Alexa".
     */
    public static DeviceAudioControlResponseEvent create(String payload,
                                                         DeviceAudioControlDirective directive) {
        DeviceAudioControlResponseEventPayload responsePayload =
                new DeviceAudioControlResponseEventPayload(payload, directive);
        // isErrorPayload parses the payload. A non-JSON payload counts as a normal response here
        // and only fails later, in getPayload.
        String eventName = responsePayload.isErrorPayload() ?
                AUDIO_CONTROL_ERROR_RESPONSE_EVENT_NAME :
                AUDIO_CONTROL_RESPONSE_EVENT_NAME;
        return new DeviceAudioControlResponseEvent(eventName, responsePayload);
    }

    /**
     * Audio Control interface event payload.
     */
    public static class DeviceAudioControlResponseEventPayload extends Payload {
        public static final String KEY_HEADER = "header";
        public static final String KEY_NAMESPACE = "namespace";
        public static final String KEY_NAME = "name";
        public static final String KEY_MESSAGEID = "messageId";
        public static final String KEY_PAYLOAD_VERSION = "payloadVersion";
        public static final String KEY_CORRELATION_TOKEN = "correlationToken";
        public static final String KEY_PAYLOAD = "payload";
        private static final String TAG =
                "DeviceAudioControlResponseEvent$DeviceAudioControlResponseEventPayload";

        private String mPayload;
        private String mMessageId;
        private DeviceAudioControlDirective mDir;

        /**
         * Constructor.
         *
         * @param payload   JSON event or error payload.
         * @param directive The directive from server side.
         */
        public DeviceAudioControlResponseEventPayload(String payload, DeviceAudioControlDirective directive) {
            mPayload = payload;
            mDir = directive;
            // Each payload instance gets its own random id, and every getPayloadInternal call on
            // that instance reuses it.
            mMessageId = UUID.randomUUID().toString();
        }

        /**
         * Get the Message id as a String.
         *
         * @return The message id as a String.
         */
        public String getMessageId() {
            return this.mMessageId;
        }

        /**
         * Get the payload as a String.
         *
         * @return The payload as a String.
         */
        @Override
        public String getPayload() {
            // Round-trips through JSONObject so that only a valid JSON object comes back; anything
            // else is logged and yields null. The raw payload is logged before parsing.
            try {
                Log.i(TAG, "Payload: " + mPayload);
                return new JSONObject(mPayload).toString();
            } catch (JSONException ex) {
                Log.e(TAG, "getPayloadError:FailedToWritePayload", ex);
            }
            return null;
        }

        /**
         * Is this an error payload.
         *
         * @return Is an error payload.
         */
        public boolean isErrorPayload() {
            return AudioControlErrorPayload.isAudioControlError(mPayload);
        }

        /**
         * Get the payload as a JSON
         * {
         * "header": {
         * "namespace": "Alexa",
         * "name": "Response",
         * "messageId": "308a5f38-a7fb-1f4e-6c5c-82968a43f45b",
         * "payloadVersion": "1.0",
         * "correlationToken": "***"
         * },
         * "payload": {}
         * }
         *
         * @return The payload as a String.
         */
        public String getPayloadInternal(Event event) {
            // The header echoes payloadVersion and correlationToken from the directive being
            // answered, so mDir must not be null here.
            try {
                JSONObject payloadObj = new JSONObject();
                JSONObject header = new JSONObject();
                header.put(KEY_NAMESPACE, event.getNamespace());
                header.put(KEY_NAME, event.getName());
                header.put(KEY_MESSAGEID, mMessageId);
                header.put(KEY_PAYLOAD_VERSION, mDir.getPayloadVersion());
                header.put(KEY_CORRELATION_TOKEN, mDir.getCorrelationToken());
                payloadObj.put(KEY_HEADER, header);
                // The data returned needs to be a JSON
                String str = getPayload();
                // A missing or invalid body makes the whole envelope null rather than sending a
                // header alone.
                if (str == null) {
                    Log.e(TAG, "getPayloadInternalError:NullPayload");
                    return null;
                }
                // Parsed again so the body nests as a JSON object, not as a quoted string.
                JSONObject payloadJson = new JSONObject(str);
                payloadObj.put(KEY_PAYLOAD, payloadJson);
                return payloadObj.toString();
            } catch (JSONException ex) {
                Log.e(TAG, "getPayloadInternalError:FailedToWritePayload", ex);
            }
            return null;
        }
    }
}
