package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a DisconnectDevice directive message.
 */
public class DisconnectDeviceDirective extends BluetoothDirective {
    public final static String NAME = "DisconnectDevice";

    private final static String TAG = "DisconnectDeviceDirective";

    /**
     * This is the address key inside the nested deviceIdentity object, the same key DeviceIdentity
     * uses.
     */
    private static final String BLUETOOTH_ADDRESS = "address";

    private final String mBluetoothAddress;

    /**
     * Constructs a DisconnectDevice directive message.
     *
     * @param bluetoothAddress Bluetooth address of the Scone device that the AVS cloud wants to
     * disconnect.
     */
    public DisconnectDeviceDirective(String originalDirective, String bluetoothAddress) {
        super(NAME, originalDirective);
        this.mBluetoothAddress = bluetoothAddress;
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    /**
     * Creates a DisconnectDeviceDirective from the provided JSON string.
     *
     * @param payload This JSON object representing a DisconnectDevice directive.
     * @return DisconnectDeviceDirective built from JSON.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static DisconnectDeviceDirective fromJson(String payload) throws JSONException {
        final JSONObject jsonObjectRoot = new JSONObject(payload);
        // Only the address is taken from deviceIdentity. Friendly name, class and profiles are
        // ignored, unlike the pair and unpair directives, which build a full DeviceIdentity.
        final JSONObject jsonObjectDeviceIdentity =
                JSONUtils.getJSONObject(jsonObjectRoot, DeviceIdentity.NAME);
        final String bluetoothAddress =
                JSONUtils.getString(jsonObjectDeviceIdentity, BLUETOOTH_ADDRESS);

        // The full payload is kept as originalDirective.
        return new DisconnectDeviceDirective(payload, bluetoothAddress);
    }
}
