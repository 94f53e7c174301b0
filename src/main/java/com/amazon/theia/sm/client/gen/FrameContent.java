package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

/**
 * Enum indicating the type of content being framed
 */
public enum FrameContent implements Serializable<Integer> {
    /**
     * Declaration order is the wire format: deserialize indexes values(), so FACE must stay first
     * (0) and BODY second (1).
     */
    FACE(0),

    BODY(1);

    private FrameContent(int value) {
        this.mValue = value;
    }

    /**
     * Serializes FrameContent to its serialized value
     *
     * @return The value of FrameContent as an int
     */
    @Override
    public Integer serialize() {
        return mValue;
    }

    /**
     * Deserializes a serialized FrameContent to a FrameContent object.
     *
     * @param value A serialized FrameContent value.
     * @return The enum value equivalent to the serialized FrameContent value.
     * @throws DeserializationException Thrown if the serialized value does not have a corresponding FrameContent value.
     */
    public static FrameContent deserialize(int value) throws DeserializationException {
        try {
        
            // Only 0 and 1 succeed. Any other int, including a negative one, throws
            // ArrayIndexOutOfBoundsException, which is rethrown as DeserializationException.
            return FrameContent.values()[value];

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameContent", e);
        }
    }
    
    /**
     * Deserializes a serialized FrameContent array object to an FrameContent array.
     *
     * @param values A serialized FrameContent array object to be deserialized to an FrameContent array.
     * @return An array of FrameContent objects.
     * @throws DeserializationException Thrown if the serialized values do not have a corresponding FrameContent value.
     */
    public static FrameContent[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameContent[] output = new FrameContent[len];
            
            // Fails as a whole on the first invalid element. An empty input array gives an empty
            // result.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameContent.deserialize(values.getInt(i));
            }
            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FrameContent array", e);
        }
    }

    private int mValue;
}
