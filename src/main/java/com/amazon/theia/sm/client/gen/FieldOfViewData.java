/*
 * Pairs one angle bin value with an EntityAnnotation and converts the pair to and from a JSON
 * object. serialize hands the annotation to EntityAnnotation.serialize. deserialize reads the
 * fovAnnotation key as an integer and passes it to EntityAnnotation.deserialize. Both keys are
 * required when reading.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * An angle bin together with its field-of-view annotation.
 */
public class FieldOfViewData implements Serializable<JSONObject>
{
    protected Float mAngleBin;
    protected EntityAnnotation mFovAnnotation;

    /**
     * Used only by deserialize, which sets both fields before returning.
     */
    protected FieldOfViewData() {}

    public FieldOfViewData(Float angleBin, EntityAnnotation fovAnnotation)
    {
        mAngleBin = angleBin;
        mFovAnnotation = fovAnnotation;
    }

    public Float getAngleBin() { return this.mAngleBin; }
    public EntityAnnotation getFovAnnotation() { return this.mFovAnnotation; }

    void setAngleBin(Float value) { this.mAngleBin = value; }
    void setFovAnnotation(EntityAnnotation value) { this.mFovAnnotation = value; }

    @Override
    public JSONObject serialize() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        // angleBin is put in as a boxed Float, and the annotation must be non-null because it is
        // dereferenced.
        jsonObj.put("angleBin", this.getAngleBin());
        jsonObj.put("fovAnnotation", this.getFovAnnotation().serialize());

        return jsonObj;
    }

    public static FieldOfViewData deserialize(JSONObject jsonObj) throws DeserializationException
    {
        try
        {
            FieldOfViewData obj = new FieldOfViewData();

            // Read as a double and narrowed to float. A missing or non-numeric angleBin throws,
            // and the catch below wraps the error.
            obj.setAngleBin((float) jsonObj.getDouble("angleBin"));
            // A missing or non-integer fovAnnotation value throws here, before the object is
            // returned.
            obj.setFovAnnotation(EntityAnnotation.deserialize(jsonObj.getInt("fovAnnotation")));

            return obj;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize FieldOfViewData", e);
        }
    }

    public static FieldOfViewData[] deserializeArray(JSONArray jsonArr) throws DeserializationException
    {
        try
        {
            // The result has one entry per JSON element, in order. An empty array gives an empty
            // result, and any failing element aborts the call.
            FieldOfViewData[] fieldOfViewDataArray = new FieldOfViewData[jsonArr.length()];
            for (int i = 0; i < fieldOfViewDataArray.length; i++)
                fieldOfViewDataArray[i] = FieldOfViewData.deserialize(jsonArr.getJSONObject(i));
            return fieldOfViewDataArray;
        }
        catch (Exception e)
        {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
