package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Box;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a framing state together with its target frame and zones.
 */
public class FrameEvent implements Serializable<JSONObject> {

    public com.amazon.theia.sm.client.gen.FrameStateType getStateType() {
        return mStateType;
    }
    public com.amazon.theia.sm.client.gen.ZoneProtocolType getZoneProtocolType() {
        return mZoneProtocolType;
    }
    public Optional<com.amazon.theia.sm.client.math.Box> getSeedFrame() {
        return mSeedFrame;
    }
    public Optional<com.amazon.theia.sm.client.math.Box> getSelectedFrame() {
        return mSelectedFrame;
    }
    public com.amazon.theia.sm.client.math.Box getTargetFrame() {
        return mTargetFrame;
    }
    public com.amazon.theia.sm.client.math.Box getDeadZone() {
        return mDeadZone;
    }
    public com.amazon.theia.sm.client.math.Box getAdjustZone() {
        return mAdjustZone;
    }
    public com.amazon.theia.sm.client.math.Box getMoveZone() {
        return mMoveZone;
    }
    /**
     * Setters for required members are package-private and do not reject null.
     */
    void setStateType(com.amazon.theia.sm.client.gen.FrameStateType value) {
        mStateType = value;
    }
    void setZoneProtocolType(com.amazon.theia.sm.client.gen.ZoneProtocolType value) {
        mZoneProtocolType = value;
    }
    public void setSeedFrame(com.amazon.theia.sm.client.math.Box value) {
        mSeedFrame = Optional.of(value);
    }
    void resetSeedFrame() {
        mSeedFrame = Optional.empty();
    }
    public void setSelectedFrame(com.amazon.theia.sm.client.math.Box value) {
        mSelectedFrame = Optional.of(value);
    }
    void resetSelectedFrame() {
        mSelectedFrame = Optional.empty();
    }
    void setTargetFrame(com.amazon.theia.sm.client.math.Box value) {
        mTargetFrame = value;
    }
    void setDeadZone(com.amazon.theia.sm.client.math.Box value) {
        mDeadZone = value;
    }
    void setAdjustZone(com.amazon.theia.sm.client.math.Box value) {
        mAdjustZone = value;
    }
    void setMoveZone(com.amazon.theia.sm.client.math.Box value) {
        mMoveZone = value;
    }
    /**
     * Serializes FrameEvent to its serialized value
     *
     * @return The value of FrameEvent as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        // Required members are written unconditionally, so a null one throws NullPointerException
        // here. stateType is written as an int, but zoneProtocolType as a nested object, and
        // readers must expect those shapes.
        obj.put("stateType", getStateType().serialize()); // serialize enum
        obj.put("zoneProtocolType", getZoneProtocolType().serialize()); // serialize object
        // An empty optional frame is left out of the JSON, not written as null.
        if (getSeedFrame().isPresent()) {
            obj.put("seedFrame", getSeedFrame().get().serialize()); // serialize object
        }
        if (getSelectedFrame().isPresent()) {
            obj.put("selectedFrame", getSelectedFrame().get().serialize()); // serialize object
        }
        obj.put("targetFrame", getTargetFrame().serialize()); // serialize object
        obj.put("deadZone", getDeadZone().serialize()); // serialize object
        obj.put("adjustZone", getAdjustZone().serialize()); // serialize object
        obj.put("moveZone", getMoveZone().serialize()); // serialize object
        return obj;
    }

    /**
     * Deserializes a serialized FrameEvent to a FrameEvent object.
     *
     * @param value A serialized FrameEvent value.
     * @return The deserialized FrameEvent object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameEvent object.
     */
    public static FrameEvent deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameEvent obj = new FrameEvent();
            // Required keys are read with getInt and getJSONObject, which throw if the key is
            // missing or has the wrong type. The failure becomes DeserializationException and no
            // partial FrameEvent is returned.
            obj.mStateType =  FrameStateType.deserialize(value.getInt("stateType")); // deserialize enum
            // zoneProtocolType is read from a nested JSON object, not an int, so an int payload
            // fails here.
            obj.mZoneProtocolType =  ZoneProtocolType.deserialize(value.getJSONObject("zoneProtocolType")); // deserialize object
            // Optional frames missing from the input stay empty, as set by the no-argument
            // constructor.
            if (value.has("seedFrame")) {
                obj.setSeedFrame( Box.deserialize(value.getJSONObject("seedFrame"))); // deserialize object
            }
            if (value.has("selectedFrame")) {
                obj.setSelectedFrame( Box.deserialize(value.getJSONObject("selectedFrame"))); // deserialize object
            }
            obj.mTargetFrame =  Box.deserialize(value.getJSONObject("targetFrame")); // deserialize object
            obj.mDeadZone =  Box.deserialize(value.getJSONObject("deadZone")); // deserialize object
            obj.mAdjustZone =  Box.deserialize(value.getJSONObject("adjustZone")); // deserialize object
            obj.mMoveZone =  Box.deserialize(value.getJSONObject("moveZone")); // deserialize object
            return obj;

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameEvent", e);
        }
    }
    /**
     * Deserializes a serialized FrameEvent array object to an FrameEvent array.
     *
     * @param values A serialized FrameEvent array object to be deserialized to an FrameEvent array.
     * @return An array of FrameEvent objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameEvent objects.
     */
    public static FrameEvent[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameEvent[] output = new FrameEvent[len];

            for (int i = 0; i < len; i ++) {
                output[i] = FrameEvent.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * The six unwrapped members are required. They are set by the public constructor or by
     * deserialize; the protected constructor leaves them null until then.
     */
    protected FrameStateType mStateType;
    protected ZoneProtocolType mZoneProtocolType;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.math.Box> mSeedFrame;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.math.Box> mSelectedFrame;
    protected com.amazon.theia.sm.client.math.Box mTargetFrame;
    protected com.amazon.theia.sm.client.math.Box mDeadZone;
    protected com.amazon.theia.sm.client.math.Box mAdjustZone;
    protected com.amazon.theia.sm.client.math.Box mMoveZone;
    /**
     * Used by deserialize, which fills every required member or throws. The optional frames start
     * empty, so their getters never see a null field.
     */
    protected FrameEvent() {
        mSeedFrame = Optional.empty();
        mSelectedFrame = Optional.empty();
    }
    /**
     * Constructor with required members
     *
     * @param stateType The frame state type.
     *
     * @param zoneProtocolType The zone protocol type.
     *
     * @param targetFrame The target frame.
     *
     * @param deadZone The dead zone.
     *
     * @param adjustZone The adjust zone.
     *
     * @param moveZone The move zone.
     *
     */
    public FrameEvent(FrameStateType stateType, ZoneProtocolType zoneProtocolType,  Box targetFrame,  Box deadZone,  Box adjustZone,  Box moveZone) {
        // Arguments are stored as given, with no null check or copy, so the Box objects are shared
        // with the caller.
        mStateType = stateType;
        mZoneProtocolType = zoneProtocolType;
        mTargetFrame = targetFrame;
        mDeadZone = deadZone;
        mAdjustZone = adjustZone;
        mMoveZone = moveZone;
        // Optional frames start empty; set them afterwards with setSeedFrame or setSelectedFrame.
        mSeedFrame = Optional.empty();
        mSelectedFrame = Optional.empty();
    }
}
