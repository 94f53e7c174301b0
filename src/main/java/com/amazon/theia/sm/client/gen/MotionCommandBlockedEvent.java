/*
 * Reports that a motion command was blocked, pairing the command type with the reason, and
 * converts that pair to and from a JSON object whose two values are integer codes. deserialize
 * requires both keys and builds the instance through the protected constructor. Each code is
 * turned into its enum by that enum's own deserialize.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionCommandBlockedEvent implements Serializable<JSONObject> {
    /**
 * motion_command_type_t: The requested motion command that was blocked 
 */
protected MotionCommandType mCommand;
    /**
 * motion_command_blocked_reason_t: The reason for the command being blocked 
 */
protected MotionCommandBlockedReason mReason;

    protected MotionCommandBlockedEvent () {
        
    }

    /**
     * Neither argument is checked; a null command or reason makes serialize throw a
     * NullPointerException.
     */
    public MotionCommandBlockedEvent (final MotionCommandType command, final MotionCommandBlockedReason reason) {
        this.mCommand = command;
        this.mReason = reason;
    }

    public MotionCommandType getCommand() {
        return this.mCommand;
    }
    public MotionCommandBlockedReason getReason() {
        return this.mReason;
    }

    void setCommand(MotionCommandType v) {
        this.mCommand = v;
    }
    void setReason(MotionCommandBlockedReason v) {
        this.mReason = v;
    }

    /**
     * Convert MotionCommandBlockedEvent to JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        // Both enums are written as their integer codes, which deserialize reads back with getInt.
        json.put("command", getCommand().serialize());
        json.put("reason", getReason().serialize());
        return json;
    }
    

    /**
     * Convert JSONObject to MotionCommandBlockedEvent
     */
    public static MotionCommandBlockedEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            MotionCommandBlockedEvent obj = new MotionCommandBlockedEvent();
            // For example, {"command":3,"reason":12} gives GO_TO_POSITION blocked by
            // OBSTACLE_ZONE; an unknown code in either key throws.
            obj.mCommand = MotionCommandType.deserialize(json.getInt("command"));
            obj.mReason = MotionCommandBlockedReason.deserialize(json.getInt("reason"));
            return obj;
        }
        catch (Exception e) {
            // An enum's own DeserializationException is wrapped again here, so the cause chain
            // names the field type.
            throw new DeserializationException("Failed to deserialize MotionCommandBlockedEvent", e);
        }
    }

    /**
     * Convert JSONArray to MotionCommandBlockedEvent[]
     */
    public static MotionCommandBlockedEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MotionCommandBlockedEvent[] array = new MotionCommandBlockedEvent[length];
            for (int i = 0; i < length; i++) {
                // The first bad element fails the whole array; none of the decoded elements are
                // returned.
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
    
}
