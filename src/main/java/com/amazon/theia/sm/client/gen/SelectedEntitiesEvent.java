/*
 * Carries a timed selection made of up to three optional integer arrays (frame, follow and trace)
 * and converts it to and from JSON. Each array is written only when present and read only when its
 * key exists, so an absent key and an empty Optional correspond across a round trip, while a
 * present but empty array stays present. Public setters fill the arrays after construction, and
 * the package-private reset methods empty them again.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.DeserializeUtil;
import com.amazon.theia.sm.client.util.Optional;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedEntitiesEvent extends TimedEvent implements Serializable<JSONObject> {
        /**
         * Each starts empty through its initializer, so all three are unset whichever constructor
         * is used.
         */
        protected Optional<Integer[]> mFrame = Optional.empty();
        protected Optional<Integer[]> mFollow = Optional.empty();
        protected Optional<Integer[]> mTrace = Optional.empty();

        /**
         * Leaves the inherited time unassigned; deserialize sets it afterwards.
         */
        public SelectedEntitiesEvent() {
            // allow deserialize to reuse this constructor and not need
            // to initialize fields
        }

        public SelectedEntitiesEvent(
                Integer t
        ) {
            super(t);
        }

        public Optional<Integer[]> getFrame() { return this.mFrame; }
        public Optional<Integer[]> getFollow() { return this.mFollow; }
        public Optional<Integer[]> getTrace() { return this.mTrace; }

        /**
         * Calling again replaces the earlier array, and resetFrame returns the key to absent.
         */
        public void setFrame(Integer[] frame) {
            this.mFrame = Optional.of(frame);
        }
        void resetFrame() {
            this.mFrame = Optional.empty();
        }
        public void setFollow(Integer[] follow) {
            this.mFollow = Optional.of(follow);
        }
        void resetFollow() {
            this.mFollow = Optional.empty();
        }
        public void setTrace(Integer[] trace) {
            this.mTrace = Optional.of(trace);
        }
        void resetTrace() {
            this.mTrace = Optional.empty();
        }

        @Override
        public JSONObject serialize() throws JSONException {
            JSONObject obj = super.serialize();
            // Keys are skipped rather than written as null, which keeps them absent for the has()
            // checks in deserialize.
            if (this.getFrame().isPresent()) {
                obj.put("frame", SerializeUtil.serializeArray(this.getFrame().get()));
            }
            if (this.getFollow().isPresent()) {
                obj.put("follow", SerializeUtil.serializeArray(this.getFollow().get()));
            }
            if (this.getTrace().isPresent()) {
                obj.put("trace", SerializeUtil.serializeArray(this.getTrace().get()));
            }
            return obj;
        }

        public static SelectedEntitiesEvent deserialize(JSONObject obj) throws DeserializationException {
            try {
                SelectedEntitiesEvent out = new SelectedEntitiesEvent();
                // The three keys are independent: any subset may be present, and each present one
                // must hold an array of integers or the whole event fails.
                if(obj.has("frame")) {
                    out.setFrame(DeserializeUtil.deserializeIntegerArray(obj.getJSONArray("frame")));
                }
                if(obj.has("follow")) {
                    out.setFollow(DeserializeUtil.deserializeIntegerArray(obj.getJSONArray("follow")));
                }
                if(obj.has("trace")) {
                    out.setTrace(DeserializeUtil.deserializeIntegerArray(obj.getJSONArray("trace")));
                }

                // time is required even when no selection key is present, so an object holding
                // only time 5 yields an event with all three arrays unset.
                out.mTime = obj.getInt("time");

                return out;
            }

            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize SelectedEntitiesEvent", e);
            }
        }

        public static SelectedEntitiesEvent[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                SelectedEntitiesEvent[] out = new SelectedEntitiesEvent[length];

                for (int i = 0; i < length; ++i) {
                    out[i] = SelectedEntitiesEvent.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
