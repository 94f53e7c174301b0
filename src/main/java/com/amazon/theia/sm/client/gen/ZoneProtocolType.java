/*
 * Holds four enum-like settings and converts them to and from a JSON object in which each setting
 * is stored under its own key as an integer code. serialize delegates to each field's own
 * serialize, and deserialize reads each key with getInt and passes the number to the matching
 * type's deserialize; deserializeArray applies that to each element. Fields are written only
 * through the constructor, the package-private setters or deserialize.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneProtocolType implements Serializable<JSONObject> {
    protected NumberUsers mNumberUsers;
    protected PersonContent mPersonContent;
    protected ShotType mShotType;
    protected LookAtType mLookAtType;

    /**
     * Leaves every field null; deserialize uses it and then fills all four fields, so an instance
     * made here is complete only after that.
     */
    protected ZoneProtocolType() {
    }

    public ZoneProtocolType(NumberUsers numberUsers,
                            PersonContent personContent,
                            ShotType shotType,
                            LookAtType lookAtType) {
        this.mNumberUsers = numberUsers;
        this.mPersonContent = personContent;
        this.mShotType = shotType;
        this.mLookAtType = lookAtType;
    }

    public NumberUsers getNumberUsers() {
        return mNumberUsers;
    }

    public PersonContent getPersonContent() {
        return mPersonContent;
    }

    public ShotType getShotType() {
        return mShotType;
    }

    public LookAtType getLookAtType() {
        return mLookAtType;
    }

    void setNumberUsers(NumberUsers numberUsers) {
        this.mNumberUsers = numberUsers;
    }

    void setPersonContent(PersonContent personContent) {
        this.mPersonContent = personContent;
    }

    void setShotType(ShotType shotType) {
        this.mShotType = shotType;
    }

    void setLookAtType(LookAtType lookAtType) {
        this.mLookAtType = lookAtType;
    }

    /**
     * All four fields must be non-null, since serialize is called on each one; the output always
     * has exactly the four keys.
     */
    @Override
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("numberUsers", getNumberUsers().serialize());
        json.put("personContent", getPersonContent().serialize());
        json.put("shotType", getShotType().serialize());
        json.put("lookAtType", getLookAtType().serialize());

        return json;
    }

    /**
     * Any failure, such as a missing key, a non-integer value or a code the target type rejects,
     * is rethrown as one DeserializationException carrying the cause, so no partly filled object
     * is returned.
     */
    public static ZoneProtocolType deserialize(JSONObject json) throws DeserializationException {
        try {
            ZoneProtocolType deserialized = new ZoneProtocolType();

            deserialized.mNumberUsers = NumberUsers.deserialize(json.getInt("numberUsers"));
            deserialized.mPersonContent = PersonContent.deserialize(json.getInt("personContent"));
            deserialized.mShotType = ShotType.deserialize(json.getInt("shotType"));
            deserialized.mLookAtType = LookAtType.deserialize(json.getInt("lookAtType"));

            return deserialized;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize ZoneProtocolType", e);
        }
    }

    /**
     * Elements are converted in order; the first element that is not an object or fails to
     * deserialize aborts the whole call, so no partial array is returned.
     */
    public static ZoneProtocolType[] deserializeArray(JSONArray json) throws DeserializationException {
        try {
            int length = json.length();
            ZoneProtocolType[] result = new ZoneProtocolType[length];
            for (int i = 0; i < length; i++) {
                result[i] = ZoneProtocolType.deserialize(json.getJSONObject(i));
            }
            return result;
        } catch (Exception e) {
            throw new DeserializationException("Failed to deserialize array", e);
        }
    }
}
