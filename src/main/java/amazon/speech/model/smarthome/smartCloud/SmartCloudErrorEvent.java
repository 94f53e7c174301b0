/*
 * Builds the SmartCloud Response event that reports an error back for a directive. create bundles
 * the correlation token and the two contexts into a SmartCloudErrorEventPayload, whose constructor
 * builds the inner Alexa smart home error event right away. getPayload then renders that inner
 * event and nests it under response.event, beside the payload version and request context taken
 * from the SmartCloudContext.
 */
package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Payload;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeContext;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeErrorEvent;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeResponseEventPayload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudErrorEvent extends SmartCloudEvent {

    public static SmartCloudErrorEvent create(String correlationToken,
                                             SmartCloudContext smartCloudContext, 
                                             AlexaSmartHomeContext alexaSmartHomeContext) {
	    SmartCloudErrorEventPayload p = new SmartCloudErrorEventPayload(
            correlationToken, smartCloudContext, alexaSmartHomeContext);
        return new SmartCloudErrorEvent(p);
	}

    public SmartCloudErrorEvent(Payload payload) {
        // Uses the same namespace and name as SmartCloudResponseEvent, so only the payload content
        // marks this reply as an error.
        super("SmartCloud", "Response", payload);
    }

    public static class SmartCloudErrorEventPayload extends Payload {

        private SmartCloudContext mScCtx;
        private AlexaSmartHomeErrorEvent ashErrEvt;
        private static final String TAG = "SmartCloudErrorEvent$SmartCloudErrorEventPayload";

        public SmartCloudErrorEventPayload(String correlationToken, 
                                           SmartCloudContext smartCloudContext,
                                           AlexaSmartHomeContext alexaSmartHomeContext) {
            mScCtx = smartCloudContext;
            // The inner error event is created once here, so getAlexaSmartHomeErrorEvent returns
            // the same instance that getPayload serializes.
            ashErrEvt = AlexaSmartHomeErrorEvent.create(correlationToken, alexaSmartHomeContext);
        }

        public AlexaSmartHomeErrorEvent getAlexaSmartHomeErrorEvent() {
            return ashErrEvt;
        }

        @Override
        public String getPayload() {
            try {
                JSONObject rspEvtObj = new JSONObject();
                rspEvtObj.put("payloadVersion", mScCtx.getPayloadVersion());
                rspEvtObj.put("requestContext", mScCtx.getRequestContext());
				JSONObject respObj = new JSONObject();
				String evtPayload = ((AlexaSmartHomeResponseEventPayload)
                    ashErrEvt.getRawPayload()).
                    getPayloadInternal(ashErrEvt);
				// A missing inner payload makes the whole result null, since the response holds
				// exactly one event and there is nothing else to send.
				if(evtPayload == null) {
					Log.e(TAG,"SmartCloudErrorEventPayloadError:NullInnerEventPayload");
					return null;
				}
				JSONObject evtObj = new JSONObject(evtPayload);
				respObj.put("event", evtObj);

				rspEvtObj.put("response", respObj);

                return rspEvtObj.toString();
            } catch (JSONException ex) {
                Log.e(TAG,"SmartCloudErrorEventPayloadError:FailedToWritePayload", ex);
                return null;
            }
		}
	}
}
