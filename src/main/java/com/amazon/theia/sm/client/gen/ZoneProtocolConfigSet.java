/*
 * Pairs a ZoneProtocolType with a ZoneProtocolConfig and converts the pair to and from a JSON
 * object with the keys "type" and "config". Each side delegates to its member type's own serialize
 * and deserialize, and both keys are required on input. deserializeArray converts each object of a
 * JSON array in order and reports the first failure as one DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set of a type and configuration.
 */
public class ZoneProtocolConfigSet implements Serializable<JSONObject>
{
    protected ZoneProtocolType mType;
    protected ZoneProtocolConfig mConfig;
    
    /**
     * Leaves both fields null. deserialize assigns them, but an instance made any other way must
     * be filled before serialize is called.
     */
    protected ZoneProtocolConfigSet()
    {
    }
    
    public ZoneProtocolConfigSet(ZoneProtocolType type, ZoneProtocolConfig config)
    {
        mType = type;
        mConfig = config;
    }
    
    public ZoneProtocolType getType()        { return mType;    }
    public ZoneProtocolConfig getConfig()    { return mConfig;  }
    
    void setType(ZoneProtocolType type)      { mType = type;    }
    void setConfig(ZoneProtocolConfig config){ mConfig = config;      }
    
    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject obj = new JSONObject();
        // A null type or config causes a NullPointerException here, because serialize is called on
        // each one.
        obj.put("type", getType().serialize());
        obj.put("config", getConfig().serialize());
        return obj;
    }

    /**
     * Converts a JSONObject representing a ZoneProtocolConfigSet into a 
     * ZoneProtocolConfigSet object.
     */
    public static ZoneProtocolConfigSet deserialize(JSONObject obj) throws DeserializationException
    {
        try
        {
            ZoneProtocolConfigSet zoneProtocolConfigSet = new ZoneProtocolConfigSet();
            // getJSONObject requires the "type" value to be a JSON object, so a number or a string
            // there throws.
            zoneProtocolConfigSet.mType = ZoneProtocolType.deserialize(obj.getJSONObject("type"));
            // "config" must be present but may be an empty object, which yields a
            // ZoneProtocolConfig with every field empty.
            zoneProtocolConfigSet.mConfig = ZoneProtocolConfig.deserialize(obj.getJSONObject("config"));
            return zoneProtocolConfigSet;
        }
        catch (Exception e)
        {
            // Failures inside either nested deserialize are wrapped again, with the inner
            // exception kept as the cause.
            throw new DeserializationException("Failed to deserialize ZoneProtocolConfigSet", e);
        }
    }
    
    /**
     * Converts a JSONArray of JSONObjects into an array of ZoneProtocolConfigSet objects.
     */
    public static ZoneProtocolConfigSet[] deserializeArray(JSONArray arr)
        throws DeserializationException
    {
        try
        {
            ZoneProtocolConfigSet[] zoneProtocolConfigSets = new ZoneProtocolConfigSet[arr.length()];
            for (int i=0; i<zoneProtocolConfigSets.length; i++)
            {
                // The first element that fails ends the loop, and the caller gets no partial
                // array.
                zoneProtocolConfigSets[i] = ZoneProtocolConfigSet.deserialize(arr.getJSONObject(i));
            }
            return zoneProtocolConfigSets;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
