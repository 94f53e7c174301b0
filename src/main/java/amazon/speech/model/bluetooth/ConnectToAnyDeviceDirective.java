package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a ConnectToAnyDevice directive message.
 */
public class ConnectToAnyDeviceDirective extends BluetoothDirective {
    public final static String NAME = "ConnectToAnyDevice";

    private final static String TAG = "ConnectToAnyDeviceDirective";

    private static final String PROFILE_NAME = "name";
    private static final String REQUIRED_TARGET_PROFILE = "requiredTargetProfile";

    private final Profile mProfile;

    /**
     * Constructs a ConnectToAnyDevice directive message.
     *
     * @param mProfile Required target profile for attempted connection.
     */
    public ConnectToAnyDeviceDirective(String originalDirective, Profile mProfile) {
        super(NAME, originalDirective);
        this.mProfile = mProfile;
    }

    public Profile getProfile() {
        return mProfile;
    }

    /**
     * Creates a ConnectToAnyDeviceDirective from the provided JSON string.
     *
     * @param payload The JSON object representing a ConnectToAnyDeviceDirective.
     * @return ConnectToAnyDeviceDirective built from JSON.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static ConnectToAnyDeviceDirective fromJson(String payload) throws JSONException {
        // Expected shape is {"requiredTargetProfile": {"name": ...}}. Only the profile name is
        // read, and any version given is ignored.
        final JSONObject jsonObjectRoot = new JSONObject(payload);
        final JSONObject jsonObjectProfile =
                JSONUtils.getJSONObject(jsonObjectRoot, REQUIRED_TARGET_PROFILE);

        final String profileName = JSONUtils.getString(jsonObjectProfile, PROFILE_NAME);
        // A name that does not match or is null becomes Profile.UNKNOWN instead of an error, so
        // callers must check for UNKNOWN.
        final Profile profile = Profile.fromName(profileName);
        return new ConnectToAnyDeviceDirective(payload, profile);
    }
}
