package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Selections are groups of entitites or other selections.
// Selections can be subsets of other selections for example.
//
// @param selector A selector string for which entities are in the group.
// @param lockOnFirstMatch Whether the entity or entities that meet the selector requirements should be updated or a notification should be sent. If true, this will only select the first entity or entities to match the selector for updating. The first entity or first N entities (usually N is 1, but could be a different number if specified by `max_matches`) will be locked from where they are in the first update of this entity selection group. These entities will be locked and unmodified even if they no longer match the selector.
// @param max_matches The maximum number of entities that will be locked in for updating.
//
public class EntitySelections implements Serializable<JSONObject> {

    /**
     * All three fields are required on the wire. The wire key for the match limit is "maxMatches".
     */
    protected String mSelector;
    protected Boolean mLockOnFirstMatch;
    protected Integer mMaxMatches;

    protected EntitySelections() {
    }

    public EntitySelections(String selector, Boolean lockOnFirstMatch, Integer maxMatches) {
        mSelector = selector;
        mLockOnFirstMatch = lockOnFirstMatch;
        mMaxMatches = maxMatches;
    }

    public String getSelector() {
        return mSelector;
    }

    public Boolean getLockOnFirstMatch() {
        return mLockOnFirstMatch;
    }

    public Integer getMaxMatches() {
        return mMaxMatches;
    }

    void setSelector(String selector) {
        mSelector = selector;
    }

    void setLockOnFirstMatch(Boolean lockOnFirstMatch) {
        mLockOnFirstMatch = lockOnFirstMatch;
    }

    void setMaxMatches(Integer maxMatches) {
        mMaxMatches = maxMatches;
    }

    /**
     * Every field is written unconditionally. There is no optional part, so deserialize needs all
     * three keys.
     */
    @Override
    public JSONObject serialize() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("selector", getSelector());
        json.put("lockOnFirstMatch", getLockOnFirstMatch());
        json.put("maxMatches", getMaxMatches());
        return json;
    }

    public static EntitySelections deserialize(final JSONObject json) throws DeserializationException {
        try {
            final EntitySelections ret = new EntitySelections();
            ret.mSelector = json.getString("selector");
            ret.mLockOnFirstMatch = json.getBoolean("lockOnFirstMatch");
            // The value is read with getInt and not range-checked, so zero or a negative limit is
            // accepted as is.
            ret.mMaxMatches = json.getInt("maxMatches");
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize EntitySelections", e);
        }
    }

    /**
     * The first bad element fails the whole array. An empty array gives a zero-length result.
     */
    public static EntitySelections[] deserializeArray(JSONArray jsonArray) throws DeserializationException {
        try {
            int size = jsonArray.length();
            EntitySelections[] ret = new EntitySelections[size];
            for (int i = 0; i < size; ++i) {
                ret[i] = deserialize(jsonArray.getJSONObject(i));
            }
            return ret;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
