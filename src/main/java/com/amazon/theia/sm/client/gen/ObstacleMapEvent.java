/*
 * Represents a timed event with an optional angle range. The time comes from TimedEvent, while the
 * minimum and maximum angles start empty and are set or cleared one at a time. serialize adds each
 * angle key to the base object only when that angle is present. deserialize requires time but
 * accepts either angle being absent.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObstacleMapEvent extends TimedEvent implements com.amazon.theia.sm.client.internal.Serializable<JSONObject>{

    protected Optional<Float> mMinAngle = Optional.empty();
    protected Optional<Float> mMaxAngle = Optional.empty();

    public ObstacleMapEvent() {
        // Default constructor
    }

    /**
     * Sets only the time; both angles stay empty until setMinAngle or setMaxAngle is called.
     */
    public ObstacleMapEvent(
            Integer time
    ) {
        super(time);
    }

    public Optional<Float> getMinAngle() {
        return mMinAngle;
    }

    public Optional<Float> getMaxAngle() {
        return mMaxAngle;
    }

    public void setMinAngle(Float value) {
        mMinAngle = Optional.of(value);
    }

    /* package */ void resetMinAngle() {
        mMinAngle = Optional.empty();
    }

    public void setMaxAngle(Float value) {
        mMaxAngle = Optional.of(value);
    }

    /* package */ void resetMaxAngle() {
        mMaxAngle = Optional.empty();
    }

    /**
     * With only minAngle set to -30.0, the output gains a minAngle key and no maxAngle key. No
     * ordering between the two angles is enforced here.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = super.serialize();
        if (getMinAngle().isPresent()) {
            object.put("minAngle", getMinAngle().get());
        }
        if (getMaxAngle().isPresent()) {
            object.put("maxAngle", getMaxAngle().get());
        }
        return object;
    }

    /**
     * Angle keys are optional and are narrowed from double to float. A missing or non-integer time
     * aborts the parse after the angles were set, and the partly filled event is discarded.
     */
    public static ObstacleMapEvent deserialize(JSONObject object) throws DeserializationException {
       try {
            ObstacleMapEvent event = new ObstacleMapEvent();
            if (object.has("minAngle")) {
                event.setMinAngle((float)object.getDouble("minAngle"));
            }
            if (object.has("maxAngle")) {
                event.setMaxAngle((float)object.getDouble("maxAngle"));
            }
            event.mTime = object.getInt("time");
            return event;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ObstacleMapEvent", e);
        }
    }

    

    public static ObstacleMapEvent[] deserializeArray(JSONArray array) throws DeserializationException {
        try {
            int length = array.length();
            ObstacleMapEvent[] structs = new ObstacleMapEvent[length];
            for (int i = 0; i < length; ++i) {
                structs[i] = deserialize(array.getJSONObject(i));
            }
            return structs;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
