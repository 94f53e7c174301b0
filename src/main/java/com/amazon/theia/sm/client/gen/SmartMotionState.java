/*
 * Wraps a single ClientCommandsState and converts it to and from a JSON object under the key
 * "clientCommandsState". Deserialization expects a nested JSON object there, rather than a number,
 * and wraps any failure in a DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartMotionState implements com.amazon.theia.sm.client.internal.Serializable<JSONObject> {
    protected ClientCommandsState mClientCommandsState;

    /**
     * Starts with a null field. SmartMotionStateLiveObject uses this form and fills the field
     * later through the package-private setter.
     */
    protected SmartMotionState() {

    }

    public SmartMotionState(ClientCommandsState clientCommandsState) {
        this.mClientCommandsState = clientCommandsState;
    }

    public ClientCommandsState getClientCommandsState() {
        return mClientCommandsState;
    }

    void setClientCommandsState(ClientCommandsState clientCommandsState) {
        this.mClientCommandsState = clientCommandsState;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("clientCommandsState", getClientCommandsState().serialize());
        return json;
    }

    public static SmartMotionState deserialize(JSONObject json) throws com.amazon.theia.sm.client.DeserializationException {
        try {
            SmartMotionState serializable = new SmartMotionState();
            // getJSONObject throws if the key is missing or not an object, and the catch turns
            // that into a DeserializationException naming this class.
            serializable.setClientCommandsState(ClientCommandsState.deserialize(json.getJSONObject("clientCommandsState")));
            return serializable;
        } catch (Exception e) {
            throw new com.amazon.theia.sm.client.DeserializationException("Failed to deserialize SmartMotionState", e);
        }
    }

    /**
     * An empty input gives an empty array. One bad element fails the whole array.
     */
    public static SmartMotionState[] deserializeArray(JSONArray array) throws com.amazon.theia.sm.client.DeserializationException {
        try {
            SmartMotionState[] serializables = new SmartMotionState[array.length()];
            for (int i = 0; i < serializables.length; i++) {
                serializables[i] = SmartMotionState.deserialize(array.getJSONObject(i));
            }
            return serializables;
        } catch (Exception e) {
            throw new com.amazon.theia.sm.client.DeserializationException("Failed to deserialize array", e);
        }
    }
}
