/*
 * Holds a timed sound-source event (tracks, a beam index and an optional beam ray) and converts it
 * to and from a JSON object. serialize starts from the object built by the superclass and adds
 * tracks and beamIndex, plus beamRay only when one is set. deserialize reads the same keys,
 * treating beamRay as optional, and fills the inherited time field from the time key.
 * deserializeArray applies deserialize to each element in order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Ray3;
import com.amazon.theia.sm.client.util.Optional;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSLEvent extends TimedEvent implements Serializable<JSONObject> {
        protected SoundTrack[] mTracks;
        protected Integer mBeamIndex;
        /**
         * Starts empty in both constructors, so an event with no ray reads as empty rather than
         * null.
         */
        protected Optional<Ray3> mBeamRay;


        protected SSLEvent() {
            // used by deserialize, which fills the fields itself
            this.mBeamRay = Optional.empty();
        }

        public SSLEvent(
                Integer t,
                SoundTrack[] tracks,
                Integer beamIndex
        ) {
            super(t);

            this.mTracks = tracks;
            this.mBeamIndex = beamIndex;
            this.mBeamRay = Optional.empty();
        }

        public SoundTrack[] getTracks() { return this.mTracks; }
        public Integer getBeamIndex() { return this.mBeamIndex; }
        public Optional<Ray3> getBeamRay() { return this.mBeamRay; }

        // For deserialization. If a setter is required for
        // client infrastructure, make it package use only to prevent
        // application developers from calling it.
        void setTracks(SoundTrack[] tracks) {
            this.mTracks = tracks;
        }
        void setBeamIndex(Integer beamIndex) {
            this.mBeamIndex = beamIndex;
        }
        /**
         * This setter is public, unlike the others, so code outside the package can attach a ray;
         * resetBeamRay makes it empty again.
         */
        public void setBeamRay(Ray3 beamRay) {
            this.mBeamRay = Optional.of(beamRay);
        }
        void resetBeamRay() {
            this.mBeamRay = Optional.empty();
        }

        @Override
        public JSONObject serialize() throws JSONException {
            JSONObject obj = super.serialize();
            obj.put("tracks", SerializeUtil.serializeArray(this.getTracks()));
            obj.put("beamIndex", this.getBeamIndex());
            // The key is written only when a ray is present, which lets deserialize use has() to
            // tell the two cases apart.
            if (this.getBeamRay().isPresent()) {
                obj.put("beamRay", this.getBeamRay().get().serialize());
            }
            return obj;
        }

        public static SSLEvent deserialize(JSONObject obj) throws DeserializationException {
            try {
                SSLEvent out = new SSLEvent();
                out.setTracks(SoundTrack.deserializeArray(obj.getJSONArray("tracks")));
                out.setBeamIndex(obj.getInt("beamIndex"));
                // A missing beamRay key leaves the empty value set by the protected constructor.
                if (obj.has("beamRay")) {
                    out.setBeamRay(Ray3.deserialize(obj.getJSONObject("beamRay")));
                }

                // time is read here rather than through a superclass method, and it is required: a
                // missing or non-numeric value fails the whole event.
                out.mTime = obj.getInt("time");

                return out;
            }

            catch(Exception e) {
                // Any failure is rewrapped with this message and the original as cause, including
                // a nested DeserializationException from the tracks or the ray.
                throw new DeserializationException("Failed to deserialize SSLEvent", e);
            }
        }

        public static SSLEvent[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                SSLEvent[] out = new SSLEvent[length];

                // One bad element fails the whole array, and no partial result is returned.
                for (int i = 0; i < length; ++i) {
                    out[i] = SSLEvent.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
