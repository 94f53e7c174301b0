/*
 * Holds one UUID string and converts it to and from a JSON object with a single "uuid" key.
 * serialize reads the field through getUuid. The static deserialize creates an empty instance with
 * the protected constructor and assigns the field directly. deserializeArray runs deserialize on
 * each array element in order, and any failure while reading comes back as a
 * DeserializationException that carries the cause.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event that has a UUID.
 */
public class TraceEvent implements Serializable<JSONObject>
{
    protected String mUuid;
    
    /**
     * Leaves mUuid null so that deserialize can create the instance first and fill the field
     * afterwards.
     */
    protected TraceEvent()
    {
    }
    
    public TraceEvent(String uuid)
    {
        mUuid = uuid;
    }
    
    public String getUuid()                  { return mUuid;           }
    
    void setUuid(String uuid)                { mUuid = uuid;           }
    
    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject obj = new JSONObject();
        // With org.json, putting a null value removes the key, so an instance whose UUID is null
        // serializes without "uuid".
        obj.put("uuid", getUuid());
        return obj;
    }

    /**
     * Converts a JSONObject representing a TraceEvent into a 
     * TraceEvent object.
     */
    public static TraceEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            TraceEvent traceEvent = new TraceEvent();
            // getString throws JSONException when "uuid" is absent, so the key is required on
            // input.
            traceEvent.mUuid = obj.getString("uuid");
            return traceEvent;
        }
        catch (Exception e)
        {
            // Catching Exception also covers a NullPointerException from a null obj, so callers
            // handle one checked type.
            throw new DeserializationException("Failed to deserialize TraceEvent", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of TraceEvent objects.
     */
    public static TraceEvent[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            TraceEvent[] traceEvents = new TraceEvent[arr.length()];
            for (int i=0; i<traceEvents.length; i++)
            {
                // The first element that is not a JSON object, or that fails to deserialize, ends
                // the loop and no partial array is returned.
                traceEvents[i] = TraceEvent.deserialize(arr.getJSONObject(i));
            }
            return traceEvents;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
