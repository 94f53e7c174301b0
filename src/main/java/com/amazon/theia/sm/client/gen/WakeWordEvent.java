/*
 * Records a wake word detection as integer start and end values, plus an optional entity id and an
 * optional Vector3 direction. Both constructors start the two optionals empty. Only setEntityId
 * and setDirection make them present, and the package-private reset methods empty them again.
 * serialize always writes "start" and "end" but writes the optional keys only when present.
 * deserialize requires start and end and reads the optional keys only if they exist, so output
 * without them reads back with empty optionals.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Vector3;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event that occurred from the wake word detector.
 */
public class WakeWordEvent implements Serializable<JSONObject>
{
    protected Optional<Integer> mEntityId;
    protected Optional<Vector3> mDirection;
    protected Integer mStart;
    protected Integer mEnd;
    
    protected WakeWordEvent()
    {
        // The optionals must not be null, because serialize calls isPresent on them.
        mEntityId = Optional.empty();
        mDirection = Optional.empty();
    }
    
    public WakeWordEvent(Integer start, Integer end)
    {
        mStart = start;
        mEnd = end;
        
        mEntityId = Optional.empty();
        mDirection = Optional.empty();
    }
    
    public Integer getStart()                        { return mStart;               }
    public Integer getEnd()                          { return mEnd;                 }
    public Optional<Integer> getEntityId()           { return mEntityId;            }
    public Optional<Vector3> getDirection()          { return mDirection;           }
    
    void setStart(Integer start)                     { mStart = start;              }
    void setEnd(Integer end)                         { mEnd = end;                  }
    /**
     * Public, unlike the start and end setters. Setting a value again replaces the earlier one.
     */
    public void setEntityId(Integer entityId)        { mEntityId = Optional.of(entityId);            }
    void resetEntityId()                             { mEntityId = Optional.empty();                 }
    public void setDirection(Vector3 direction)      { mDirection = Optional.of(direction);          }
    void resetDirection()                            { mDirection = Optional.empty();                }
    
    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("start", getStart());
        obj.put("end", getEnd());
        // Absent optionals are left out instead of being written as null, so the key's presence is
        // what signals a value.
        if (getEntityId().isPresent())         obj.put("entityId", getEntityId().get());
        // The direction is nested as the JSON object produced by Vector3.serialize.
        if (getDirection().isPresent())        obj.put("direction", getDirection().get().serialize());
        return obj;
    }

    /**
     * Converts a JSONObject representing a WakeWordEvent into a 
     * WakeWordEvent object.
     */
    public static WakeWordEvent deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            WakeWordEvent wakeWordEvent = new WakeWordEvent();
            // getInt throws when "start" or "end" is missing, so both are required.
            wakeWordEvent.mStart = obj.getInt("start");
            wakeWordEvent.mEnd = obj.getInt("end");
            // has checks only the key. A key whose value is not an integer, such as JSON null,
            // still makes getInt throw.
            if (obj.has("entityId"))         wakeWordEvent.setEntityId(obj.getInt("entityId"));
            // The nested object is decoded by Vector3.deserialize, and a failure there is wrapped
            // again below.
            if (obj.has("direction"))        wakeWordEvent.setDirection(Vector3.deserialize(obj.getJSONObject("direction")));
            return wakeWordEvent;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize WakeWordEvent", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of WakeWordEvent objects.
     */
    public static WakeWordEvent[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            WakeWordEvent[] wakeWordEvents = new WakeWordEvent[arr.length()];
            for (int i=0; i<wakeWordEvents.length; i++)
            {
                // The first element that fails ends the loop, so no partial array is returned.
                wakeWordEvents[i] = WakeWordEvent.deserialize(arr.getJSONObject(i));
            }
            return wakeWordEvents;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
