/*
 * Pairs a motion status with an obstacle-map event, the value SelfMapHandle passes to its finished
 * callbacks, and converts the pair to and from JSON. It has no time field and builds its JSON from
 * an empty object. serialize stores status as the enum's integer and the map as a nested object.
 * deserialize reverses both and requires both keys.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMapResult implements Serializable<JSONObject> {
        protected MotionStatus mStatus;
        protected ObstacleMapEvent mObstacleMap;


        protected SelfMapResult() {
            // allow deserialize to reuse this constructor and not need
            // to initialize fields
        }

        public SelfMapResult(
                MotionStatus status,
                ObstacleMapEvent obstacleMap
        ) {
            this.mStatus = status;
            this.mObstacleMap = obstacleMap;
        }

        public MotionStatus getStatus() { return this.mStatus; }
        public ObstacleMapEvent getObstacleMap() { return this.mObstacleMap; }

        // For deserialization. If a setter is required for
        // client infrastructure, make it package use only to prevent
        // application developers from calling it.
        void setStatus(MotionStatus status) {
            this.mStatus = status;
        }
        void setObstacleMap(ObstacleMapEvent obstacleMap) {
            this.mObstacleMap = obstacleMap;
        }

        @Override
        public JSONObject serialize() throws JSONException {
            JSONObject obj = new JSONObject();
            // Both fields must be set: a null status or obstacle map throws NullPointerException
            // here rather than leaving a key out.
            obj.put("status", this.getStatus().serialize());
            obj.put("obstacleMap", this.getObstacleMap().serialize());
            return obj;
        }

        public static SelfMapResult deserialize(JSONObject obj) throws DeserializationException {
            try {
                SelfMapResult out = new SelfMapResult();
                // A failure in either nested deserialize is rewrapped below with this class's
                // message, and the nested exception is kept as cause.
                out.setStatus(MotionStatus.deserialize(obj.getInt("status")));
                out.setObstacleMap(ObstacleMapEvent.deserialize(obj.getJSONObject("obstacleMap")));

                return out;
            }

            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize SelfMapResult", e);
            }
        }

        public static SelfMapResult[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                SelfMapResult[] out = new SelfMapResult[length];

                // Elements are converted in order, and the first failure aborts the whole array.
                for (int i = 0; i < length; ++i) {
                    out[i] = SelfMapResult.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
