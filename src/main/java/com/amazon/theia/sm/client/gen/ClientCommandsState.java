/*
 * Pairs a required state from ClientCommandsStateNames with an optional message string and
 * converts the pair to and from an org.json object. The message starts empty and serialize writes
 * it only when present. deserialize sets it only when the message key exists, so whether a message
 * is present survives a round trip.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCommandsState implements Serializable<JSONObject> {

    protected Optional<String> mMessage = Optional.empty();
    protected ClientCommandsStateNames mState;

    protected ClientCommandsState() {
    }

    /**
     * Takes only the state; a message has to be added afterwards with setMessage.
     */
    public ClientCommandsState(
            final ClientCommandsStateNames state) {
        // Set fields
        mState = state;
    }

    public Optional<String> getMessage() {
        return mMessage;
    }

    public ClientCommandsStateNames getState() {
        return mState;
    }

    /**
     * Public, while setState has package access, so outside the package only the message can
     * change after construction.
     */
    public void setMessage(final String message) {
        mMessage = Optional.of(message);
    }

    void resetMessage() {
        mMessage = Optional.empty();
    }

    void setState(final ClientCommandsStateNames state) {
        mState = state;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject obj = new JSONObject();
        if (getMessage().isPresent()) {
            obj.put("message", getMessage().get());
        }
        // The state is written as its integer value; a null state throws NullPointerException.
        obj.put("state", getState().serialize());
        return obj;
    }

    public static ClientCommandsState deserialize(final JSONObject obj) throws DeserializationException {
        try {
            final ClientCommandsState data = new ClientCommandsState();
            // A message key holding JSON null passes has, but getString then throws, which fails
            // the whole object.
            if (obj.has("message")) {
                data.setMessage(obj.getString("message"));
            }
            // A state number with no matching constant fails inside
            // ClientCommandsStateNames.deserialize and is wrapped again here.
            data.mState = ClientCommandsStateNames.deserialize(obj.getInt("state"));
            return data;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize ClientCommandsState", ex);
        }
    }

    public static ClientCommandsState[] deserializeArray(final JSONArray arr) throws DeserializationException {
        try {
            final int size = arr.length();
            final ClientCommandsState[] objs = new ClientCommandsState[size];
            for (int idx = 0; idx < size; idx++) {
                objs[idx] = deserialize(arr.getJSONObject(idx));
            }
            return objs;
        } catch (final Exception ex) {
            throw new DeserializationException("Failed to deserialize array", ex);
        }
    }
}
