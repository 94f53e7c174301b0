/*
 * Holds four optional margin values (top, bottom, left and right) and converts them to and from a
 * JSON object in which any of the four keys may be missing. Each field starts empty; a public
 * setter stores a value and a package-private reset empties the field. serialize writes only the
 * sides that are present and deserialize sets only the keys it finds, so a partly filled object
 * keeps exactly the same set of sides after a round trip.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only the implicit public constructor, so a new Margins has no side set and serializes to {}.
 */
public class Margins implements Serializable<JSONObject> {
    /**
 * float: Top margin 
 */
protected Optional<Float> mTop = Optional.empty();
    /**
 * float: Bottom margin 
 */
protected Optional<Float> mBottom = Optional.empty();
    /**
 * float: Left margin 
 */
protected Optional<Float> mLeft = Optional.empty();
    /**
 * float: Right margin 
 */
protected Optional<Float> mRight = Optional.empty();


    public Optional<Float> getTop() {
        return this.mTop;
    }
    public Optional<Float> getBottom() {
        return this.mBottom;
    }
    public Optional<Float> getLeft() {
        return this.mLeft;
    }
    public Optional<Float> getRight() {
        return this.mRight;
    }

    public void setTop(Float v) {
        this.mTop = Optional.of(v);
    }
    void resetTop() {
        this.mTop = Optional.empty();
    }
    public void setBottom(Float v) {
        this.mBottom = Optional.of(v);
    }
    void resetBottom() {
        this.mBottom = Optional.empty();
    }
    public void setLeft(Float v) {
        this.mLeft = Optional.of(v);
    }
    void resetLeft() {
        this.mLeft = Optional.empty();
    }
    public void setRight(Float v) {
        this.mRight = Optional.of(v);
    }
    void resetRight() {
        this.mRight = Optional.empty();
    }

    /**
     * Convert Margins to JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        // Unset sides are skipped rather than written as 0 or null, so a reader can tell an unset
        // margin from a zero margin.
        if (getTop().isPresent())
            json.put("top", getTop().get());
        if (getBottom().isPresent())
            json.put("bottom", getBottom().get());
        if (getLeft().isPresent())
            json.put("left", getLeft().get());
        if (getRight().isPresent())
            json.put("right", getRight().get());
        return json;
    }
    

    /**
     * Convert JSONObject to Margins
     */
    public static Margins deserialize(JSONObject json) throws DeserializationException {
        try {
            Margins obj = new Margins();
            // has() is checked first so a missing side stays empty instead of failing; a present
            // key with a non-numeric value still throws, and the double is narrowed to float.
            if (json.has("top"))
                obj.setTop((float) json.getDouble("top"));
            if (json.has("bottom"))
                obj.setBottom((float) json.getDouble("bottom"));
            if (json.has("left"))
                obj.setLeft((float) json.getDouble("left"));
            if (json.has("right"))
                obj.setRight((float) json.getDouble("right"));
            return obj;
        }
        catch (Exception e) {
            // Any failure is wrapped so callers only need to catch DeserializationException, with
            // the original exception kept as the cause.
            throw new DeserializationException("Failed to deserialize Margins", e);
        }
    }

    /**
     * Convert JSONArray to Margins[]
     */
    public static Margins[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            Margins[] array = new Margins[length];
            for (int i = 0; i < length; i++) {
                // The first element that fails aborts the whole array; an empty JSON array gives a
                // zero-length result.
                array[i] = deserialize(json.getJSONObject(i));
            }
            return array;
        }
        catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
    
}
