/*
 * Carries a Direction plus two Float values, a turn angle and a position at utterance, and
 * converts them to and from a JSON object with the keys "direction", "turnAngle" and
 * "positionAtUtterance". The direction is written through its own serialize and read back by
 * passing getInt's result to Direction.deserialize. The floats pass through as JSON numbers. The
 * protected constructor and package-private setters let code in the same package fill instances,
 * and deserializeArray applies deserialize to each element of a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turn directive with its direction, turn angle and position at utterance.
 */
public class TurnDirectiveEvent implements Serializable<JSONObject>
{
    protected Direction mDirection;
    protected Float mTurnAngle;
    protected Float mPositionAtUtterance;
    
    /**
     * Leaves every field null; only deserialize uses this constructor, and it then assigns all
     * three fields.
     */
    protected TurnDirectiveEvent()
    {
    }
    
    public TurnDirectiveEvent(Direction direction, Float turnAngle, Float positionAtUtterance)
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
        // Throws NullPointerException if no direction is set, which is the state the protected
        // constructor leaves.
        obj.put("direction", getDirection().serialize());
        // org.json drops a key whose value is null, so an unset angle or position is left out of
        // the output.
        obj.put("turnAngle", getTurnAngle());
        obj.put("positionAtUtterance", getPositionAtUtterance());
        return obj;
    }

    /**
     * Converts a JSONObject representing a TurnDirectiveEvent into a 
     * TurnDirectiveEvent object.
     */
    public static TurnDirectiveEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            TurnDirectiveEvent turnDirectiveEvent = new TurnDirectiveEvent();
            turnDirectiveEvent.mDirection = Direction.deserialize(obj.getInt("direction"));
            // getDouble yields a double, and the cast narrows it to float, so 0.1 is stored as the
            // nearest float value, not exactly 0.1.
            turnDirectiveEvent.mTurnAngle = (float)obj.getDouble("turnAngle");
            // A missing key throws JSONException, so all three keys are required on input.
            turnDirectiveEvent.mPositionAtUtterance = (float)obj.getDouble("positionAtUtterance");
            return turnDirectiveEvent;
        }
        catch (Exception e)
        {
            // The first failing field aborts the whole conversion, and the cause is kept on the
            // wrapper.
            throw new DeserializationException("Failed to deserialize TurnDirectiveEvent", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of TurnDirectiveEvent objects.
     */
    public static TurnDirectiveEvent[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            TurnDirectiveEvent[] turnDirectiveEvents = new TurnDirectiveEvent[arr.length()];
            for (int i=0; i<turnDirectiveEvents.length; i++)
            {
                // Elements are converted in index order, and the first one that fails ends the
                // loop.
                turnDirectiveEvents[i] = TurnDirectiveEvent.deserialize(arr.getJSONObject(i));
            }
            return turnDirectiveEvents;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
