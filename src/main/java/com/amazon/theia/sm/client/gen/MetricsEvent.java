/*
 * Carries one metric sample, a name, a MetricType and a float value, and converts it to and from a
 * JSON object. All three keys are required by deserialize, which fills the fields of an instance
 * made with the protected constructor. The type travels as MetricType's integer code.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricsEvent implements Serializable<JSONObject> {
    /**
 * string: Metric name 
 */
protected String mName;
    /**
 * MetricType: MetricType Enum value 
 */
protected MetricType mType;
    /**
 * float: Float representing value of metric 
 */
protected Float mValue;

    protected MetricsEvent () {
        
    }

    /**
     * No argument is checked; a null type makes serialize throw a NullPointerException.
     */
    public MetricsEvent (final String name, final MetricType type, final Float value) {
        this.mName = name;
        this.mType = type;
        this.mValue = value;
    }

    public String getName() {
        return this.mName;
    }
    public MetricType getType() {
        return this.mType;
    }
    public Float getValue() {
        return this.mValue;
    }

    void setName(String v) {
        this.mName = v;
    }
    void setType(MetricType v) {
        this.mType = v;
    }
    void setValue(Float v) {
        this.mValue = v;
    }

    /**
     * Convert MetricsEvent to JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        // The type is written as its integer code from MetricType.serialize, matching the getInt
        // read in deserialize.
        json.put("name", getName());
        json.put("type", getType().serialize());
        json.put("value", getValue());
        return json;
    }
    

    /**
     * Convert JSONObject to MetricsEvent
     */
    public static MetricsEvent deserialize(JSONObject json) throws DeserializationException {
        try {
            MetricsEvent obj = new MetricsEvent();
            // A missing key throws at once, and the value is read as a double then narrowed to
            // float.
            obj.mName = json.getString("name");
            obj.mType = MetricType.deserialize(json.getInt("type"));
            obj.mValue = (float) json.getDouble("value");
            return obj;
        }
        catch (Exception e) {
            // Failures from MetricType.deserialize, such as an unknown code, are wrapped again
            // here with this type's message.
            throw new DeserializationException("Failed to deserialize MetricsEvent", e);
        }
    }

    /**
     * Convert JSONArray to MetricsEvent[]
     */
    public static MetricsEvent[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            MetricsEvent[] array = new MetricsEvent[length];
            for (int i = 0; i < length; i++) {
                // One invalid element aborts the whole array.
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
    
}
