package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selects what is framed: the content, how it is scaled, its aspect ratio and its offsets.
 * Every member is required.
 */
public class FrameSelection implements Serializable<JSONObject> {
    protected FrameContent mFrameContent;
    protected ScaleType mScaleType;
    protected Float mScale;
    protected Float mAspectRatio;
    protected Float mXOffset;
    protected Float mYOffset;

    /**
     * Used by deserialize, which fills every member or throws.
     */
    protected FrameSelection() {
    }

    public FrameSelection(FrameContent frameContent, ScaleType scaleType, Float scale, Float aspectRatio,
                          Float xOffset, Float yOffset) {
        mFrameContent = frameContent;
        mScaleType = scaleType;
        mScale = scale;
        mAspectRatio = aspectRatio;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    /**
     * Serializes FrameSelection to its serialized value
     *
     * @return The value of FrameSelection as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("frameContent", mFrameContent.serialize()); // serialize enum
        obj.put("scaleType", mScaleType.serialize()); // serialize enum
        obj.put("scale", mScale);
        obj.put("aspectRatio", mAspectRatio);
        obj.put("xOffset", mXOffset);
        obj.put("yOffset", mYOffset);
        return obj;
    }

    /**
     * Deserializes a serialized FrameSelection to a FrameSelection object.
     *
     * @param value A serialized FrameSelection value.
     * @return The deserialized FrameSelection object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameSelection object.
     */
    public static FrameSelection deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameSelection obj = new FrameSelection();
            obj.mFrameContent = FrameContent.deserialize(value.getInt("frameContent")); // deserialize enum
            obj.mScaleType = ScaleType.deserialize(value.getInt("scaleType")); // deserialize enum
            obj.mScale = (float) value.getDouble("scale");
            obj.mAspectRatio = (float) value.getDouble("aspectRatio");
            obj.mXOffset = (float) value.getDouble("xOffset");
            obj.mYOffset = (float) value.getDouble("yOffset");
            return obj;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FrameSelection", e);
        }
    }
}
