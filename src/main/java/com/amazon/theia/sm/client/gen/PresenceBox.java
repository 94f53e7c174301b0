/*
 * Holds one detected box with its time and the same region in screen, cv and motor coordinates,
 * plus an optional crop box, and converts it to and from a JSONObject. The public constructor
 * fills the required fields directly, while deserialize reads them from keys through the protected
 * constructor; serialize writes the same keys back, so an instance survives a round trip.
 * deserializeArray applies deserialize to each element of a JSONArray.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.math.Box;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceBox implements Serializable<JSONObject> {
    protected Integer mTime;
    protected Box mDetected;
    protected Box mScreen;
    protected Box mCvCoord;
    protected Box mMotorCoord;
    /**
     * Stays empty unless set; serialize omits the cropCoord key while empty, and deserialize
     * leaves it empty when that key is absent.
     */
    protected Optional<Box> mCropCoord;

    protected PresenceBox() {
        // Only the optional field is initialised here; the required fields stay null until
        // deserialize assigns them.
        mCropCoord = Optional.empty();
    }

    public PresenceBox(Integer time, Box detected, Box screen, Box cvCoord, Box motorCoord) {
        this.mTime = time;
        this.mDetected = detected;
        this.mScreen = screen;
        this.mCvCoord = cvCoord;
        this.mMotorCoord = motorCoord;
        mCropCoord = Optional.empty();
    }

    // Getters

    public Integer getTime() {
        return mTime;
    }

    public Box getDetected() {
        return mDetected;
    }

    public Box getScreen() {
        return mScreen;
    }

    public Box getCvCoord() {
        return mCvCoord;
    }

    public Box getMotorCoord() {
        return mMotorCoord;
    }

    /**
     * Box used for the crop operation, if any
     */
    public Optional<Box> getCropCoord() {
        return mCropCoord;
    }

    // Setters


    void setTime(Integer v) { this.mTime = v; }
    void setDetected(Box v) { this.mDetected = v; }
    void setScreen(Box v) { this.mScreen = v; }
    void setCvCoord(Box v) { this.mCvCoord = v; }
    void setMotorCoord(Box v) { this.mMotorCoord = v; }
    public void setCropCoord(Box v) { this.mCropCoord = Optional.of(v); }
    void resetCropCoord() { this.mCropCoord = Optional.empty(); }

    // Serialization

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", this.getTime());
        // Required boxes are serialized unconditionally, so each must be non-null here or this
        // call throws.
        json.put("detected", this.getDetected().serialize());
        json.put("screen", this.getScreen().serialize());
        json.put("cvCoord", this.getCvCoord().serialize());
        json.put("motorCoord", this.getMotorCoord().serialize());
        if (this.getCropCoord().isPresent()) json.put("cropCoord", this.getCropCoord().get().serialize());
        return json;
    }

    public static PresenceBox deserialize(JSONObject json) throws DeserializationException {
        try {
            PresenceBox result = new PresenceBox();
            result.mTime = json.getInt("time");
            result.mDetected = Box.deserialize(json.getJSONObject("detected"));
            result.mScreen = Box.deserialize(json.getJSONObject("screen"));
            result.mCvCoord = Box.deserialize(json.getJSONObject("cvCoord"));
            result.mMotorCoord = Box.deserialize(json.getJSONObject("motorCoord"));
            // A cropCoord key holding JSON null still passes has, then getJSONObject throws and
            // the whole object fails.
            if (json.has("cropCoord")) result.setCropCoord(Box.deserialize(json.getJSONObject("cropCoord")));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize PresenceBox", e);
        }
    }

    public static PresenceBox[] deserializeArray(JSONArray arr) throws DeserializationException {
        try {
            final int n = arr.length();
            final PresenceBox[] result = new PresenceBox[n];
            for (int i = 0; i < n; ++i) {
                // One bad element aborts the whole array: with three elements where index 1 lacks
                // screen, the call throws and no array is returned.
                result[i] = deserialize(arr.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
