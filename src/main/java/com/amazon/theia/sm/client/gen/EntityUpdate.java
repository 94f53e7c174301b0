/*
 * Carries a position and an optional id for one entity and converts them to and from a JSONObject.
 * The public constructor takes only the position, and the id stays empty until setId wraps it.
 * serialize emits the id key only when it is present, and deserialize mirrors this with a has()
 * check.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The new properties of the entities in this cluster.
// These entities must also be used to communicate other entity specific data that needs to be used to notify how it should be applied.
// @param id The optional id of the entity.
//
public class EntityUpdate implements Serializable<JSONObject> {

    /**
     * Starts empty, so an update built from a position alone serializes without an id key.
     */
    protected Optional<Integer> mId = Optional.empty();
    protected Vector3 mPosition;

    protected EntityUpdate() {
    }

    public EntityUpdate(Vector3 position) {
        mPosition = position;
    }

    public Optional<Integer> getId() {
        return mId;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    public void setId(Integer id) {
        mId = Optional.of(id);
    }

    void resetId() {
        mId = Optional.empty();
    }

    void setPosition(Vector3 position) {
        mPosition = position;
    }

    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject json = new JSONObject();
        if (getId().isPresent()) {
            json.put("id", getId().get());
        }
        // position is dereferenced here, so it must be non-null before serialize is called.
        json.put("position", getPosition().serialize());
        return json;
    }

    public static EntityUpdate deserialize(final JSONObject json) throws DeserializationException {
        try {
            final EntityUpdate ret = new EntityUpdate();
            if (json.has("id")) {
                ret.setId(json.getInt("id"));
            }
            // position has no has() guard, so getJSONObject throws when it is missing and the
            // catch below turns that into DeserializationException.
            ret.mPosition = Vector3.deserialize(json.getJSONObject("position"));
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize EntityUpdate", e);
        }
    }

    public static EntityUpdate[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            EntityUpdate[] ret = new EntityUpdate[size];
            // One bad element aborts the loop and fails the whole array. An empty array yields a
            // zero-length result.
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
