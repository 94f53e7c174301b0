/*
 * Models a timed scene-change event that carries nothing beyond its time. serialize returns the
 * superclass's object unchanged. deserialize builds an instance with the no-argument constructor
 * and sets only the inherited time field from the time key. deserializeArray converts each element
 * of a JSON array in order and fails as a whole on any bad element.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSLSceneChangeEvent extends TimedEvent implements Serializable<JSONObject> {

        public SSLSceneChangeEvent() {
            // allow deserialize to reuse this constructor and not need
            // to initialize fields
        }

        public SSLSceneChangeEvent(
                Integer t
        ) {
            super(t);
        }


        @Override
        public JSONObject serialize() throws JSONException {
            return super.serialize();
        }

        public static SSLSceneChangeEvent deserialize(JSONObject obj) throws DeserializationException {
            try {
                SSLSceneChangeEvent out = new SSLSceneChangeEvent();

                // The time key is required, and any other keys in the object are ignored.
                out.mTime = obj.getInt("time");

                return out;
            }

            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize SSLSceneChangeEvent", e);
            }
        }

        public static SSLSceneChangeEvent[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                SSLSceneChangeEvent[] out = new SSLSceneChangeEvent[length];

                for (int i = 0; i < length; ++i) {
                    // getJSONObject throws on an element that is not an object; that exception is
                    // caught below and rewrapped.
                    out[i] = SSLSceneChangeEvent.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
