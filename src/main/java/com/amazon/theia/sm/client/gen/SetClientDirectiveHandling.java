/*
 * Carries a uuid and a flag saying whether that client can handle directives, and converts the
 * pair to and from a flat JSON object with uuid and canHandleDirectives keys. It has no time field
 * and builds its JSON from an empty object. deserialize fills a fresh instance, made with the
 * protected constructor, through the package-private setters.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetClientDirectiveHandling implements Serializable<JSONObject> {
        protected String mUuid;
        protected Boolean mCanHandleDirectives;


        protected SetClientDirectiveHandling() {
            // allow deserialize to reuse this constructor and not need
            // to initialize fields
        }

        public SetClientDirectiveHandling(
                String uuid,
                Boolean canHandleDirectives
        ) {
            this.mUuid = uuid;
            this.mCanHandleDirectives = canHandleDirectives;
        }

        public String getUuid() { return this.mUuid; }
        public Boolean getCanHandleDirectives() { return this.mCanHandleDirectives; }

        // For deserialization. If a setter is required for
        // client infrastructure, make it package use only to prevent
        // application developers from calling it.
        void setUuid(String uuid) {
            this.mUuid = uuid;
        }
        void setCanHandleDirectives(Boolean canHandleDirectives) {
            this.mCanHandleDirectives = canHandleDirectives;
        }

        @Override
        public JSONObject serialize() throws JSONException {
            JSONObject obj = new JSONObject();
            // org.json's put drops a key whose value is null. A null uuid or flag therefore leaves
            // its key out, and deserialize then fails on that missing key.
            obj.put("uuid", this.getUuid());
            obj.put("canHandleDirectives", this.getCanHandleDirectives());
            return obj;
        }

        public static SetClientDirectiveHandling deserialize(JSONObject obj) throws DeserializationException {
            try {
                SetClientDirectiveHandling out = new SetClientDirectiveHandling();
                out.setUuid(obj.getString("uuid"));
                // org.json's getBoolean accepts JSON booleans and also the strings true and false
                // in any letter case; any other value throws and is rewrapped below.
                out.setCanHandleDirectives(obj.getBoolean("canHandleDirectives"));

                return out;
            }

            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize SetClientDirectiveHandling", e);
            }
        }

        public static SetClientDirectiveHandling[] deserializeArray(JSONArray array) throws DeserializationException {
            try {
                int length = array.length();
                SetClientDirectiveHandling[] out = new SetClientDirectiveHandling[length];

                // An empty array yields an empty result.
                for (int i = 0; i < length; ++i) {
                    out[i] = SetClientDirectiveHandling.deserialize(array.getJSONObject(i));
                }

                return out;
            }
            catch(Exception e) {
                throw new DeserializationException("Failed to deserialize array", e);
            }
        }
}
