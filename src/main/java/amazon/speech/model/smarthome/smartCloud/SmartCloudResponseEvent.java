/*
 * Builds the SmartCloud Response event that answers a directive with the Alexa smart home response
 * event and, optionally, extra context data. create passes the correlation token, both contexts
 * and the context JSON to SmartCloudResponseEventPayload, whose constructor builds the inner
 * response event right away. getPayload writes payloadVersion and requestContext from the
 * SmartCloudContext. It then adds a response object that holds the parsed context, if there is
 * one, and the rendered inner event.
 */
package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Payload;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeContext;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeResponseEvent;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeResponseEventPayload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudResponseEvent extends SmartCloudEvent {
    public static SmartCloudResponseEvent create(String correlationToken,
                                                 SmartCloudContext smartCloudCtx,
                                                 AlexaSmartHomeContext ashCtx,
                                                 String jsonContextData) {
	    SmartCloudResponseEventPayload p = new SmartCloudResponseEventPayload(
            correlationToken, smartCloudCtx, ashCtx, jsonContextData);
        return new SmartCloudResponseEvent(p);
	}

    public SmartCloudResponseEvent(Payload payload) {
        super("SmartCloud", "Response", payload);
    }

    public static class SmartCloudResponseEventPayload extends Payload {

        private SmartCloudContext mScCtx;
        private AlexaSmartHomeResponseEvent ashRspEvt;
        /**
         * Raw JSON text for the optional context. It is parsed only when the payload is
         * serialized, so bad JSON goes unnoticed at construction.
         */
        private String mJsonContextData;
        private static final String TAG = "SmartCloudResponseEvent$SmartCloudResponseEventPayload";

        public SmartCloudResponseEventPayload(String correlationToken,
                                              SmartCloudContext smartCloudContext,
                                              AlexaSmartHomeContext ashContext,
                                              String jsonContextData ) {
            mScCtx = smartCloudContext;

            ashRspEvt = 
                AlexaSmartHomeResponseEvent.create(correlationToken, ashContext);
            mJsonContextData = jsonContextData;
        }

        public AlexaSmartHomeResponseEvent getAlexaSmartHomeResponseEvent() {
            return ashRspEvt;
        }

        @Override
        public String getPayload() {
            try {
                JSONObject rspEvtObj = new JSONObject();
                rspEvtObj.put("payloadVersion", mScCtx.getPayloadVersion());
                rspEvtObj.put("requestContext", mScCtx.getRequestContext());

				JSONObject respObj = new JSONObject();

				String evtPayload = ((AlexaSmartHomeResponseEventPayload)
                    ashRspEvt.getRawPayload()).
                    getPayloadInternal(ashRspEvt);

                // Add context as an optional field
                if (mJsonContextData != null) {
	                // Malformed context text throws JSONException here, and the catch below turns
	                // it into a logged error and a null payload, so a bad context drops the whole
	                // response, not just the context field.
	                JSONObject contextObj = new JSONObject(mJsonContextData);
					respObj.put("context", contextObj);
                }

				// The context has already been parsed before this check, but a null inner event
				// still discards everything and returns null.
				if (evtPayload == null) {
					Log.e(TAG,"SmartCloudResponseEventPayloadError:NullInnerEventPayload");
					return null;
				}

				JSONObject evtObj = new JSONObject(evtPayload);
				respObj.put("event", evtObj);

				rspEvtObj.put("response", respObj);

                return rspEvtObj.toString();
            } catch (JSONException ex) {
                Log.e(TAG,"SmartCloudResponseEventPayloadError:FailedToWritePayload",ex);
                return null;
            }
		}
	}
}
