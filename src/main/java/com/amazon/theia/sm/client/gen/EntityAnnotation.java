package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

// This response is used to convey more information about the entities that belong to an observation
//
public enum EntityAnnotation implements Serializable<Integer> {
    // The closest Entity seen by the robot along with other information regarding that Entity
    NEAR_SEEN_ENTITY(0),
    // There was no entity seen near the given location
    NO_ENTITY_SEEN_NEARBY(1),
    // An Entity has been seen at the location. This means all Entities that have belonged to the cluster cannot be currently seen
    NEAR_WAS_SEEN_ENTITY(2),
    // If we cannot see the object you pointed at
    BEYOND_FOV(3);

    /**
     * This value must equal the constant's declaration position, because deserialize indexes
     * values() rather than matching this field.
     */
    private int mValue;

    EntityAnnotation(int value) {
        mValue = value;
    }

    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * The integer is used as an index into values(). 3 gives BEYOND_FOV, while 4 or a negative
     * number throws and is reported as DeserializationException. Reordering the constants changes
     * the mapping.
     */
    public static EntityAnnotation deserialize(final int json) throws DeserializationException {
        try {
            return EntityAnnotation.values()[json];
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize EntityAnnotation", e);
        }
    }

    public static EntityAnnotation[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            EntityAnnotation[] ret = new EntityAnnotation[size];
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getInt(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize EntityAnnotation array", e);
        }
    }
}
