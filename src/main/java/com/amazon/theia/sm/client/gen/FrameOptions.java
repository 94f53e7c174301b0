package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents all the options that the user can set per entity.
 */
public class FrameOptions implements Serializable<JSONObject> {

    /**
     * Returns the stored array itself, not a copy. Changes made by the caller show up in this
     * object and in any later serialization.
     */
    public EntitySelections[] getEntities() {
        return mEntities;
    }
    public FrameSelection getFraming() {
        return mFraming;
    }
    public Optional<com.amazon.theia.sm.client.gen.PersonContent> getPersonContent() {
        return mPersonContent;
    }
    public Optional<com.amazon.theia.sm.client.gen.FramePolicy> getPolicy() {
        return mPolicy;
    }
    public Optional<com.amazon.theia.sm.client.gen.ZoneProtocolType> getManual() {
        return mManual;
    }
    public Optional<com.amazon.theia.sm.client.gen.ZoneProtocolConfigSet[]> getConfig() {
        return mConfig;
    }
    /**
     * Package-private and unchecked; a null here makes serialize fail later.
     */
    void setEntities(EntitySelections[] value) {
        mEntities = value;
    }
    void setFraming(FrameSelection value) {
        mFraming = value;
    }
    public void setPersonContent(com.amazon.theia.sm.client.gen.PersonContent value) {
        mPersonContent = Optional.of(value);
    }
    void resetPersonContent() {
        mPersonContent = Optional.empty();
    }
    public void setPolicy(com.amazon.theia.sm.client.gen.FramePolicy value) {
        mPolicy = Optional.of(value);
    }
    void resetPolicy() {
        mPolicy = Optional.empty();
    }
    public void setManual(com.amazon.theia.sm.client.gen.ZoneProtocolType value) {
        mManual = Optional.of(value);
    }
    void resetManual() {
        mManual = Optional.empty();
    }
    /**
     * The array is stored by reference, so later changes to it by the caller affect this object.
     */
    public void setConfig(com.amazon.theia.sm.client.gen.ZoneProtocolConfigSet[] value) {
        mConfig = Optional.of(value);
    }
    void resetConfig() {
        mConfig = Optional.empty();
    }
    /**
     * Serializes FrameOptions to its serialized value
     *
     * @return The value of FrameOptions as an JSONObject
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        // entities and framing are always written. A null framing throws NullPointerException, and
        // entities is passed to SerializeUtil as it is.
        obj.put("entities", SerializeUtil.serializeArray(getEntities())); // serialize object array
        obj.put("framing", getFraming().serialize()); // serialize object
        if (getPersonContent().isPresent()) {
            // personContent and policy are written as ints, manual as a nested object and config
            // as an array; deserialize reads each back in the same shape.
            obj.put("personContent", getPersonContent().get().serialize()); // serialize enum
        }
        if (getPolicy().isPresent()) {
            obj.put("policy", getPolicy().get().serialize()); // serialize enum
        }
        if (getManual().isPresent()) {
            obj.put("manual", getManual().get().serialize()); // serialize object
        }
        if (getConfig().isPresent()) {
            obj.put("config", SerializeUtil.serializeArray(getConfig().get())); // serialize object array
        }
        return obj;
    }

    /**
     * Deserializes a serialized FrameOptions to a FrameOptions object.
     *
     * @param value A serialized FrameOptions value.
     * @return The deserialized FrameOptions object.
     * @throws DeserializationException Thrown if the serialized value cannot be deserialized to a FrameOptions object.
     */
    public static FrameOptions deserialize(JSONObject value) throws DeserializationException {
        try {
            FrameOptions obj = new FrameOptions();
            // Both required keys must be present with the right JSON type. One bad entity fails
            // the whole FrameOptions rather than being skipped.
            obj.mEntities =  EntitySelections.deserializeArray(value.getJSONArray("entities")); // deserialize object array
            obj.mFraming =  FrameSelection.deserialize(value.getJSONObject("framing")); // deserialize object
            if (value.has("personContent")) {
                // An invalid value in an optional key does not leave the option empty; it fails
                // the whole FrameOptions.
                obj.setPersonContent( PersonContent.deserialize(value.getInt("personContent"))); // deserialize enum
            }
            if (value.has("policy")) {
                obj.setPolicy( FramePolicy.deserialize(value.getInt("policy"))); // deserialize enum
            }
            if (value.has("manual")) {
                // manual is read from a JSON object, so an int or string here fails
                // deserialization.
                obj.setManual( ZoneProtocolType.deserialize(value.getJSONObject("manual"))); // deserialize object
            }
            if (value.has("config")) {
                // config, when present, is read as an array of ZoneProtocolConfigSet objects; one
                // bad element fails the whole FrameOptions.
                obj.setConfig( ZoneProtocolConfigSet.deserializeArray(value.getJSONArray("config"))); // deserialize object array
            }
            return obj;

        } catch (Exception e) {        
            throw new DeserializationException("Failed to deserialize FrameOptions", e);
        }
    }
    /**
     * Deserializes a serialized FrameOptions array object to an FrameOptions array.
     *
     * @param values A serialized FrameOptions array object to be deserialized to an FrameOptions array.
     * @return An array of FrameOptions objects.
     * @throws DeserializationException Thrown if the serialized values cannot be deserialized to FrameOptions objects.
     */
    public static FrameOptions[] deserializeArray(JSONArray values) throws DeserializationException {
        try {
            int len = values.length();

            FrameOptions[] output = new FrameOptions[len];

            // Any element that is not a JSON object, or that fails to parse, aborts the whole
            // array.
            for (int i = 0; i < len; i ++) {
                output[i] = FrameOptions.deserialize(values.getJSONObject(i));
            }

            return output;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }


    }

    /**
     * entities and framing are required; the four Optional members start empty in both
     * constructors and are omitted from the JSON while empty.
     */
    protected EntitySelections[] mEntities;
    protected FrameSelection mFraming;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.gen.PersonContent> mPersonContent;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.gen.FramePolicy> mPolicy;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.gen.ZoneProtocolType> mManual;
    protected com.amazon.theia.sm.client.util.Optional<com.amazon.theia.sm.client.gen.ZoneProtocolConfigSet[]> mConfig;
    /**
     * Used by deserialize, which sets both required members or throws. The optional members start
     * empty so their getters never return a null field.
     */
    protected FrameOptions() {
        mPersonContent = Optional.empty();
        mPolicy = Optional.empty();
        mManual = Optional.empty();
        mConfig = Optional.empty();
    }
    /**
     * Constructor with required members
     *
     * @param entities The entity selections.
     *
     * @param framing The frame selection.
     *
     */
    public FrameOptions(EntitySelections[] entities, FrameSelection framing) {
        // Both arguments are kept by reference with no null check or copy; later caller changes to
        // the entities array show up here.
        mEntities = entities;
        mFraming = framing;
        mPersonContent = Optional.empty();
        mPolicy = Optional.empty();
        mManual = Optional.empty();
        mConfig = Optional.empty();
    }
}
