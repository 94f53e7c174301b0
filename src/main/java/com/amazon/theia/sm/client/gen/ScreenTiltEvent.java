/*
 * Holds a timed screen-tilt reading as a single float angle and converts it to and from a JSON
 * object. serialize adds angle to the superclass's object. deserialize reads angle and time, both
 * required, into a fresh instance made with the protected constructor.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTiltEvent extends TimedEvent implements Serializable<JSONObject> {
        protected Float mAngle;


        protected ScreenTiltEvent() {
            // allow deserialize to reuse this constructor and not need
            // to initialize fields
        }

        public ScreenTiltEvent(
                Integer t,
                Float angle
        ) {
            super(t);

            this.mAngle = angle;
        }

        public Float getAngle() { return this.mAngle; }

        // For deserialization. If a setter is required for
        // client infrastructure, make it package use only to prevent
        // application developers from calling it.
        void setAngle(Float angle) {
            this.mAngle = angle;
        }

        @Override
        public JSONObject serialize() throws JSONException {
            JSONObject obj = super.serialize();
            obj.put("angle", this.getAngle());
            return obj;
        }

        public static ScreenTiltEvent deserialize(JSONObject obj) throws DeserializationException {
            try {
                ScreenTiltEvent out = new ScreenTiltEvent();
                // JSON numbers are read as double and narrowed to float. A value such as 12.5
                // comes back exactly, while one with more digits than a float holds is rounded. A
                // non-numeric angle throws and is rewrapped below.
                out.setAngle((float) obj.getDouble("angle"));

                // The inherited time field is assigned directly, and a missing time key fails the
                // event.
                out.mTime = obj.getInt("time");

                return out;
            }

            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize ScreenTiltEvent", e);
            }
        }

        public static ScreenTiltEvent[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                ScreenTiltEvent[] out = new ScreenTiltEvent[length];

                // An empty array returns an empty result.
                for (int i = 0; i < length; ++i) {
                    out[i] = ScreenTiltEvent.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
