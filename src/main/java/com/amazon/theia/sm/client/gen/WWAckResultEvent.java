/*
 * Adds a float motor angle and a WWAckResultType to the state inherited from TimedEvent. serialize
 * begins with the JSON object built by the superclass and adds "motorAngle" and "result".
 * deserialize reads "motorAngle", "result" and "time" and assigns the inherited mTime field
 * directly, without going through a TimedEvent parsing method. deserializeArray applies
 * deserialize to each object in a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ack request result.
 */
public class WWAckResultEvent extends TimedEvent implements Serializable<JSONObject>
{
    protected Float mMotorAngle;
    protected WWAckResultType mResult;
    
    /**
     * Runs TimedEvent's no-argument constructor implicitly, and deserialize fills every field
     * afterwards.
     */
    protected WWAckResultEvent()
    {
    }
    
    public WWAckResultEvent(Integer time, Float motorAngle, WWAckResultType result)
    {
        // Hands time to TimedEvent so the inherited state is set before the two local fields.
        super(time);

        mMotorAngle = motorAngle;
        mResult = result;
    }
    
    public Float getMotorAngle()             { return mMotorAngle;        }
    public WWAckResultType getResult()       { return mResult;            }
    
    void setMotorAngle(Float motorAngle)     { mMotorAngle = motorAngle;  }
    void setResult(WWAckResultType result)   { mResult = result;          }
    
    @Override
    public JSONObject serialize() throws JSONException
    {
        // Building on the superclass object keeps whatever TimedEvent writes, and the keys below
        // are added to that same object.
        JSONObject obj = super.serialize();
        obj.put("motorAngle", getMotorAngle());
        // Throws NullPointerException when no result is set.
        obj.put("result", getResult().serialize());
        return obj;
    }

    /**
     * Converts a JSONObject representing a WWAckResultEvent into a 
     * WWAckResultEvent object.
     */
    public static WWAckResultEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            // The local variable has the same name as the class, so in this method
            // WWAckResultEvent.mMotorAngle refers to the variable's field, not to a static member.
            WWAckResultEvent WWAckResultEvent = new WWAckResultEvent();
            WWAckResultEvent.mMotorAngle = (float)obj.getDouble("motorAngle");
            // result arrives as an integer code, and WWAckResultType.deserialize rejects codes
            // outside 0..2.
            WWAckResultEvent.mResult = WWAckResultType.deserialize(obj.getInt("result"));
            // "time" is required, and a missing key throws JSONException here.
            WWAckResultEvent.mTime = obj.getInt("time");
            return WWAckResultEvent;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize WWAckResultEvent", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of WWAckResultEvent objects.
     */
    public static WWAckResultEvent[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            WWAckResultEvent[] WWAckResultEvents = new WWAckResultEvent[arr.length()];
            for (int i=0; i<WWAckResultEvents.length; i++)
            {
                // Here WWAckResultEvent names the class, because the local variable is the plural
                // WWAckResultEvents.
                WWAckResultEvents[i] = WWAckResultEvent.deserialize(arr.getJSONObject(i));
            }
            return WWAckResultEvents;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
