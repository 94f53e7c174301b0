/*
 * Carries a Direction, a turn angle and a position at utterance, and converts them to and from a
 * JSON object with the keys "direction", "turnAngle" and "positionAtUtterance". Its fields, JSON
 * layout and conversion steps match TurnDirectiveEvent line for line, but it is a separate type
 * with no shared base. serialize asks the direction to serialize itself. deserialize reads the
 * direction as an integer for Direction.deserialize and narrows the two doubles to float.
 * deserializeArray converts each object of a JSON array in order.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal turn directive with its direction, turn angle and position at utterance.
 */
public class TurnDirectiveInternalEvent implements Serializable<JSONObject>
{
    protected Direction mDirection;
    protected Float mTurnAngle;
    protected Float mPositionAtUtterance;
    
    /**
     * Leaves all fields null so that deserialize can assign them one by one.
     */
    protected TurnDirectiveInternalEvent()
    {
    }
    
    public TurnDirectiveInternalEvent(Direction direction, Float turnAngle, Float positionAtUtterance)
    {
        mDirection = direction;
        mTurnAngle = turnAngle;
        mPositionAtUtterance = positionAtUtterance;
    }
    
    public Direction getDirection()          { return mDirection;         }
    public Float getTurnAngle()              { return mTurnAngle;         }
    public Float getPositionAtUtterance()    { return mPositionAtUtterance; }
    
    void setDirection(Direction direction)   { mDirection = direction;    }
    void setTurnAngle(Float turnAngle)       { mTurnAngle = turnAngle;    }
    void setPositionAtUtterance(Float positionAtUtterance)  { mPositionAtUtterance = positionAtUtterance; }
    
    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject obj = new JSONObject();
        // A null direction causes a NullPointerException here, before either float is written.
        obj.put("direction", getDirection().serialize());
        // Null Float values are dropped by org.json put, so the output then lacks that key.
        obj.put("turnAngle", getTurnAngle());
        obj.put("positionAtUtterance", getPositionAtUtterance());
        return obj;
    }

    /**
     * Converts a JSONObject representing a TurnDirectiveInternalEvent into a 
     * TurnDirectiveInternalEvent object.
     */
    public static TurnDirectiveInternalEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            TurnDirectiveInternalEvent turnDirectiveInternalEvent = new TurnDirectiveInternalEvent();
            // getInt fails if "direction" is missing or not numeric, and Direction.deserialize
            // decides whether the code is valid.
            turnDirectiveInternalEvent.mDirection = Direction.deserialize(obj.getInt("direction"));
            // The double read from JSON is narrowed to float, so precision beyond float range or
            // resolution is lost.
            turnDirectiveInternalEvent.mTurnAngle = (float)obj.getDouble("turnAngle");
            // Every key is required, and a missing one throws JSONException, which is wrapped
            // below.
            turnDirectiveInternalEvent.mPositionAtUtterance = (float)obj.getDouble("positionAtUtterance");
            return turnDirectiveInternalEvent;
        }
        catch (Exception e)
        {
            // Any exception, including a NullPointerException from a null obj, becomes one
            // DeserializationException naming this type.
            throw new DeserializationException("Failed to deserialize TurnDirectiveInternalEvent", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of TurnDirectiveInternalEvent objects.
     */
    public static TurnDirectiveInternalEvent[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            TurnDirectiveInternalEvent[] turnDirectiveInternalEvents = new TurnDirectiveInternalEvent[arr.length()];
            for (int i=0; i<turnDirectiveInternalEvents.length; i++)
            {
                // The first element that is not a valid object ends the loop, and the caller gets
                // no partial array.
                turnDirectiveInternalEvents[i] = TurnDirectiveInternalEvent.deserialize(arr.getJSONObject(i));
            }
            return turnDirectiveInternalEvents;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
