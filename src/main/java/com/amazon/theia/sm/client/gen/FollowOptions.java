/*
 * Describes a FOLLOW request: a required array of entity selections plus three optional settings
 * (person content, a single follow policy and a list of per-policy configuration sets), and
 * converts it to and from JSON. serialize always writes "entities" and writes each optional key
 * only when present. deserialize requires "entities", reads the enum values as integers and reads
 * the configuration list as an array of objects. Public callers must pass the entities to the
 * constructor, since setEntities is package-private and used by deserialize.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options to control FOLLOW commands
 * 
 */
public class FollowOptions implements Serializable<JSONObject>{
    /**
     * Required and not wrapped in Optional, so serialize always emits it.
     */
    protected EntitySelections[] mEntities;
    protected Optional<PersonContent> mPersonContent;
    protected Optional<FollowPolicy> mPolicy;
    /**
     * Each element pairs one FollowPolicy with tuning values, so a single request can carry
     * settings for several policies.
     */
    protected Optional<FollowPolicyConfigSet[]> mConfig;

    /**
     * Leaves mEntities null until deserialize calls setEntities right after construction.
     */
    protected FollowOptions() {
        mPersonContent = Optional.empty();
        mPolicy = Optional.empty();
        mConfig = Optional.empty();
    }

    public FollowOptions(EntitySelections[] entities) {
        mEntities = entities;
        mPersonContent = Optional.empty();
        mPolicy = Optional.empty();
        mConfig = Optional.empty();
    }

    public EntitySelections[] getEntities() {
        return mEntities;
    }

    public Optional<PersonContent> getPersonContent() {
        return mPersonContent;
    }

    public Optional<FollowPolicy> getPolicy() {
        return mPolicy;
    }

    public Optional<FollowPolicyConfigSet[]> getConfig() {
        return mConfig;
    }

    void setEntities(EntitySelections[] entities) {
        mEntities = entities;
    }

    public void setPersonContent(PersonContent personContent) {
        mPersonContent = Optional.of(personContent);
    }

    void resetPersonContent() {
        mPersonContent = Optional.empty();
    }

    public void setPolicy(FollowPolicy policy) {
        mPolicy = Optional.of(policy);
    }

    void resetPolicy() {
        mPolicy = Optional.empty();
    }

    public void setConfig(FollowPolicyConfigSet[] config) {
        mConfig = Optional.of(config);
    }

    void resetConfig() {
        mConfig = Optional.empty();
    }

    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("entities", SerializeUtil.serializeArray(getEntities()));
        if (getPersonContent().isPresent())
            o.put("personContent", getPersonContent().get().serialize());
        if (getPolicy().isPresent())
            o.put("policy", getPolicy().get().serialize());
        if (getConfig().isPresent())
            o.put("config", SerializeUtil.serializeArray(getConfig().get()));
        return o;
    }
    
    public static FollowOptions deserialize(JSONObject o) throws DeserializationException {
        try {
            FollowOptions result = new FollowOptions();
            // Read before the optional keys; a missing or non-array "entities" raises a
            // JSONException, which the catch turns into a DeserializationException, so no partial
            // object is returned.
            result.setEntities(EntitySelections.deserializeArray(o.getJSONArray("entities")));
            if (o.has("personContent"))
                result.setPersonContent(PersonContent.deserialize(o.getInt("personContent")));
            if (o.has("policy"))
                result.setPolicy(FollowPolicy.deserialize(o.getInt("policy")));
            if (o.has("config"))
                result.setConfig(FollowPolicyConfigSet.deserializeArray(o.getJSONArray("config")));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize FollowOptions", e);
        }
    }

    public static FollowOptions[] deserializeArray(JSONArray o) throws DeserializationException {
        try {
            // Same all-or-nothing rule as the single-object form: the first failing element aborts
            // the array.
            FollowOptions[] result = new FollowOptions[o.length()];
            for (int i = 0; i < result.length; i++)
                result[i] = deserialize(o.getJSONObject(i));
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
