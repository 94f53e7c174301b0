/*
 * Wraps a batch of Alexa smart home asynchronous events into one SmartCloud EventBatch event. The
 * static create builds a SmartCloudAsyncEventPayload around the given list and hands it to the
 * constructor, which fixes the namespace and name. When the event is serialized, getPayload asks
 * each inner event's own payload to render itself. It collects the results under an events array,
 * next to a fixed payload version of 1.
 */
package amazon.speech.model.smarthome.smartCloud;

import amazon.speech.model.Payload;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeAsyncEvent;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartCloudAsyncEvent extends SmartCloudEvent {
    public static SmartCloudAsyncEvent create(String correlationToken, List<AlexaSmartHomeAsyncEvent> alexaSmartHomeAsyncEventList) {
		SmartCloudAsyncEventPayload p = new SmartCloudAsyncEventPayload(correlationToken, alexaSmartHomeAsyncEventList);
		return new SmartCloudAsyncEvent(p);
	}

    public SmartCloudAsyncEvent(Payload payload) {
        super("SmartCloud", "EventBatch", payload);
    }

    public static class SmartCloudAsyncEventPayload extends Payload {
		private List<AlexaSmartHomeAsyncEvent> mAshAsyncEvtList;
		private static final String TAG = "SmartCloudAsyncEvent$SmartCloudAsyncEventPayload";

		public SmartCloudAsyncEventPayload(String correlationToken, List<AlexaSmartHomeAsyncEvent> alexaSmartHomeAsyncEventList) {
			mAshAsyncEvtList = alexaSmartHomeAsyncEventList;
		}

        public List<AlexaSmartHomeAsyncEvent> getAlexaSmartHomeAsyncEventList() {
            return mAshAsyncEvtList;
        }

		@Override
		public String getPayload() {
			try {
				JSONObject rspEvtObj = new JSONObject();

				rspEvtObj.put("payloadVersion", "1");

				JSONArray array = new JSONArray();
				for (AlexaSmartHomeAsyncEvent ashAsyncEvt : mAshAsyncEvtList) {
					// Each inner event is rendered through its own payload object, and the cast
					// throws ClassCastException if an event carries any other payload type.
					String evtPayload = ((AlexaSmartHomeAsyncEvent.AlexaSmartHomeAsyncEventPayload)
                        ashAsyncEvt.getRawPayload()).
                        getPayloadInternal(ashAsyncEvt);
					// An inner event that renders to null is logged and left out, so the events
					// array can hold fewer entries than the list, or none at all.
					if(evtPayload == null) {
						Log.e(TAG,"SmartCloudAsyncEventPayloadError:NullInnerEventPayload");
						continue;
					}
					JSONObject evtObj = new JSONObject(evtPayload);
					array.put(evtObj);
				}
				rspEvtObj.put("events", array);

				return rspEvtObj.toString();
			} catch (JSONException ex) {
				Log.e(TAG,"SmartCloudAsyncEventPayloadError:FailedToWritePayload",ex);
				return null;
            }
		}
	}
}
