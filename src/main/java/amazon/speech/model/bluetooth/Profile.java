/*
 * Represents a Bluetooth profile as a name and version. A small set of known profiles is kept as
 * shared constants. fromName matches a name against those constants and returns UNKNOWN for
 * anything else, and fromJson is fromName applied to the JSON "name" field. Equality and hashing
 * use only the name, so two profiles with the same name and different versions are equal.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps Bluetooth profile data.
 */
public class Profile {
    private static final String NAME = "name";
    private static final String VERSION = "version";

    /**
     * Fixed versions attached to each known name; these are what parsing returns, whatever version
     * the input carried.
     */
    public static final Profile A2DP_SOURCE = new Profile("A2DP-SOURCE", "1.3");
    public static final Profile A2DP_SINK = new Profile("A2DP-SINK", "1.3");
    public static final Profile A2DP = new Profile("A2DP", "1.3");
    public static final Profile AVRCP = new Profile("AVRCP", "1.0");

    public static final Profile UNKNOWN = new Profile("UNKNOWN", "0.0");

    private final String mName;
    private final String mVersion;

    /**
     * Package-private, so code outside this package gets Profile instances only through the
     * constants or the two factory methods.
     */
    Profile(String name, String version) {
        this.mName = name;
        this.mVersion = version;
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name(NAME).value(mName);
        writer.name(VERSION).value(mVersion);

        writer.endObject();
    }

    public static Profile fromName(String name) {
        // The constant's name is the receiver of equals, so a null name matches nothing and falls
        // through to UNKNOWN.
        if (A2DP_SOURCE.getName().equals(name)) {
            return A2DP_SOURCE;
        }

        if (A2DP_SINK.getName().equals(name)) {
            return A2DP_SINK;
        }

        if (A2DP.getName().equals(name)) {
            return A2DP;
        }

        if (AVRCP.getName().equals(name)) {
            return AVRCP;
        }

        // Any unmatched name, including case variants such as "a2dp", maps here.
        return UNKNOWN;
    }

    /**
     * Instantiates a Profile object.
     *
     * @param payload JSON object representing a Profile object.
     * @return The known Profile matching the name, or UNKNOWN.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static Profile fromJson(String payload)
            throws JSONException {
        final JSONObject jsonObjectProfile = new JSONObject(payload);
        final String profileName = JSONUtils.getString(jsonObjectProfile,
                NAME);
        return fromName(profileName);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Profile)) {
            return false;
        }

        final Profile other = (Profile) obj;

        // Version is not compared; for example, a Profile("A2DP", "1.0") equals the A2DP constant.
        if (!this.mName.equals(other.getName())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the name alone, to stay consistent with equals: the result is 19 * 3 +
        // name.hashCode(), that is 57 plus the name's hash, or 57 when the name is null.
        int hash = 3;
        hash = 19 * hash + (this.mName != null ? this.mName.hashCode() : 0);

        return hash;
    }
}
