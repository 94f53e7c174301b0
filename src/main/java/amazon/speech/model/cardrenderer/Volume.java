package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines volume based on level (e.g. 3) and mute.
 */
public class Volume {
    /**
     * No range is enforced; any int, including a negative one, is stored as given.
     */
    private final int mVolume;
    private final boolean mMuted;

    private static final String VOLUME  = "volume";
    private static final String MUTED   = "muted";

    /**
     * Builds a Volume object using a volume level.
     *
     * @param volume The volume level
     * @param muted  Whether the sound will be muted the moment it is created
     */
    public Volume(int volume, boolean muted) {
        mVolume = volume;
        mMuted = muted;
    }

    /**
     * Gets the volume.
     *
     * @return The volume level
     */
    public int getVolume() {
        return mVolume;
    }

    /**
     * Gets whether the volume will be muted the moment it is created.
     *
     * @return A Boolean - true for being muted, false for not being muted
     */
    public boolean getMuted() {
        return mMuted;
    }


    /**
     * Takes a valid json object and parses it to a Volume object.
     *
     * @param object The JSON object to parse
     * @return Volume object parsed from a given JSONObject
     * @throws JSONException thrown if the given JSONObject is not valid
     */
    public static Volume fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        // 0 and false are passed as fallbacks for the two fields, so an empty object is expected
        // to give Volume(0, false).
        int volume = JSONUtils.getInt(object, VOLUME, 0);
        boolean muted = JSONUtils.getBoolean(object, MUTED, false);

        return new Volume(volume, muted);
    }

    /**
     * Overrides the default hashCode().
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // An Integer hashes to its own value and a Boolean to 1231 (true) or 1237 (false). Volume
        // 3, unmuted gives 3 * 33 + 1237 = 1336.
        int hash = Integer.valueOf(getVolume()).hashCode();
        hash = hash * 33 + Boolean.valueOf(getMuted()).hashCode();

        return hash;
    }

    /**
     * Overrides the default equals().
     *
     * @return true if it has the same class and the same values.
     */
    @Override
    public boolean equals(Object obj) {
        // Check that the incoming object has the same class.
        if (!(obj instanceof Volume)) {
            return false;
        }

        Volume volumeObj = (Volume) obj;

        // Both fields are primitives, so == is enough and there is no null case.
        return volumeObj.getVolume() == getVolume()
                && volumeObj.getMuted() == getMuted();
    }
}
