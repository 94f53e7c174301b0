/*
 * Holds a map validity state and a signal state, and converts them to and from a JSON object with
 * the keys "mapValidityState" and "signalState". Deserialization reads each key as an int and
 * hands it to that type's own deserialize. Any failure, including a missing key, is rethrown as a
 * DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartMotionMapState implements com.amazon.theia.sm.client.internal.Serializable<JSONObject> {
    protected MapValidityState mMapValidityState;
    protected SignalState mSignalState;

    /**
     * Leaves both fields null so deserialize can fill them through the package-private setters.
     * Serializing such an instance before both are set would throw a NullPointerException.
     */
    protected SmartMotionMapState() {

    }

    public SmartMotionMapState(MapValidityState mapValidityState, SignalState signalState) {
        this.mMapValidityState = mapValidityState;
        this.mSignalState = signalState;
    }

    public MapValidityState getMapValidityState() {
        return mMapValidityState;
    }

    public SignalState getSignalState() {
        return mSignalState;
    }

    void setMapValidityState(MapValidityState mapValidityState) {
        this.mMapValidityState = mapValidityState;
    }

    void setSignalState(SignalState signalState) {
        this.mSignalState = signalState;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mapValidityState", getMapValidityState().serialize());
        json.put("signalState", getSignalState().serialize());
        return json;
    }

    public static SmartMotionMapState deserialize(JSONObject json) throws com.amazon.theia.sm.client.DeserializationException {
        try {
            SmartMotionMapState serializable = new SmartMotionMapState();
            // json.getInt throws when the key is missing or not numeric, and the catch below wraps
            // it with this class's name.
            serializable.setMapValidityState(MapValidityState.deserialize(json.getInt("mapValidityState")));
            serializable.setSignalState(SignalState.deserialize(json.getInt("signalState")));
            return serializable;
        } catch (Exception e) {
            throw new com.amazon.theia.sm.client.DeserializationException("Failed to deserialize SmartMotionMapState", e);
        }
    }

    /**
     * A zero-length JSONArray yields an empty array. If any element fails, the whole call throws
     * "Failed to deserialize array" and no partial result is returned.
     */
    public static SmartMotionMapState[] deserializeArray(JSONArray array) throws com.amazon.theia.sm.client.DeserializationException {
        try {
            SmartMotionMapState[] serializables = new SmartMotionMapState[array.length()];
            for (int i = 0; i < serializables.length; i++) {
                serializables[i] = SmartMotionMapState.deserialize(array.getJSONObject(i));
            }
            return serializables;
        } catch (Exception e) {
            throw new com.amazon.theia.sm.client.DeserializationException("Failed to deserialize array", e);
        }
    }
}
