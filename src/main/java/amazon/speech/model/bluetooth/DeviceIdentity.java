/*
 * Describes one Bluetooth device: address, friendly name, device type and supported profiles. The
 * constructor replaces a null type with OTHER and a null profile array with an empty one, so later
 * methods can use both fields directly. writeContents emits an object with keys address,
 * friendlyName, deviceClass and supportedProfiles. fromJson reads the same keys back, turning each
 * profile entry into one of Profile's shared instances.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps universal Bluetooth device information.
 */
public class DeviceIdentity {
    public final static String NAME = "deviceIdentity";

    private static final String BLUETOOTH_ADDRESS = "address";
    private static final String BLUETOOTH_FRIENDLY_NAME = "friendlyName";
    private static final String DEVICE_CLASS = "deviceClass";
    private static final String SUPPORTED_PROFILES = "supportedProfiles";

    private final String mBluetoothAddress;
    private final String mBluetoothFriendlyName;
    private final DeviceType mDeviceType;
    private final Profile mProfiles[];

    /**
     * Constructs a DeviceIdentity object.
     *
     * @param address Bluetooth address, ex "00:11:22:33:44:55".
     * @param friendlyName The Bluetooth name as displayed by phone UI.
     * @param type Category of Bluetooth device.
     * @param profiles Bluetooth profiles supported by device.
     */
    public DeviceIdentity(String address, String friendlyName, DeviceType type,
            Profile[] profiles) {
        this.mBluetoothAddress = address;
        this.mBluetoothFriendlyName = friendlyName;
        // Without this default, isScone, isGadget and the toString call in writeContents would
        // dereference null.
        if (type != null) {
            this.mDeviceType = type;
        }
        else {
            this.mDeviceType = DeviceType.OTHER;
        }

        if (profiles != null) {
            // The caller's array is kept as given, not copied, so getSupportedProfiles returns
            // that same array.
            this.mProfiles = profiles;
        }
        else {
            this.mProfiles = new Profile[0];
        }
    }

    public boolean isScone() {
        return mDeviceType.equals(DeviceType.SCONE);
    }

    public boolean isGadget() {
        return mDeviceType.equals(DeviceType.GADGET);
    }

    public String getAddress() {
        return mBluetoothAddress;
    }

    public String getFriendlyName() {
        return mBluetoothFriendlyName;
    }

    public Profile[] getSupportedProfiles() {
        return mProfiles;
    }

    public void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name(BLUETOOTH_ADDRESS).value(mBluetoothAddress);

        writer.name(BLUETOOTH_FRIENDLY_NAME).value(mBluetoothFriendlyName);

        // Written with DeviceType.toString(), and read back in fromJson through
        // DeviceType.fromString.
        writer.name(DEVICE_CLASS).value(mDeviceType.toString());

        // The profile array is always written, even when empty, so the key is present in every
        // output.
        writer.name(SUPPORTED_PROFILES);
        writer.beginArray();

        if (mProfiles != null) {
            for (Profile profile : mProfiles) {
                profile.writeContents(writer);
            }
        }

        writer.endArray();

        writer.endObject();
    }

    public static DeviceIdentity fromJson(String payload) throws JSONException {
        final JSONObject jsonObject = new JSONObject(payload);
        final String bluetoothAddress =
                JSONUtils.getString(jsonObject, BLUETOOTH_ADDRESS);
        final String bluetoothFriendlyName =
                JSONUtils.getString(jsonObject, BLUETOOTH_FRIENDLY_NAME);
        final DeviceType deviceType = DeviceType.fromString(
                JSONUtils.getString(jsonObject, DEVICE_CLASS));

        Profile[] profiles;
        // Each element is read as a string and passed to Profile.fromJson, which keeps only the
        // name. For example, {"name":"A2DP","version":"9.9"} becomes the A2DP constant with
        // version "1.3", and an unrecognized name becomes UNKNOWN.
        final JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, SUPPORTED_PROFILES);
        // When no array is found, the device gets an empty profile list instead of null.
        if (jsonArray != null) {
            profiles = new Profile[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String profileJson = jsonArray.getString(i);
                profiles[i] = Profile.fromJson(profileJson);
            }
        }
        else {
            profiles = new Profile[0];
        }
        // The parsed type goes through the constructor, so a null from DeviceType.fromString still
        // ends up as OTHER.
        return new DeviceIdentity(bluetoothAddress, bluetoothFriendlyName,
                deviceType, profiles);
    }
}
