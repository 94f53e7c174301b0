package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a ConnectToDevice directive message.
 */
public class ConnectToDeviceDirective extends BluetoothDirective {
    public final static String NAME = "ConnectToDevice";

    private final static String TAG = "ConnectToDeviceDirective";

    private static final String BLUETOOTH_ADDRESS = "bluetoothAddress";

    private final DeviceIdentity mDeviceIdentity;

    /**
     * Constructs a ConnectToDevice directive message.
     *
     * @param originalDirective Original directive body string.
     * @param deviceIdentity DeviceIdentity object, wraps Bluetooth address.
     */
    public ConnectToDeviceDirective(String originalDirective, DeviceIdentity deviceIdentity) {
        super(NAME, originalDirective);
        this.mDeviceIdentity = deviceIdentity;
    }

    public DeviceIdentity getDeviceIdentity() {
        return mDeviceIdentity;
    }

    /**
     * Creates a ConnectToDeviceDirective from the provided JSON string.
     *
     * @param json The JSON representing a ConnectToDeviceDirective.
     * @return ConnectToDeviceDirective built from JSON.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static ConnectToDeviceDirective fromJson(String json) throws JSONException {
        final JSONObject jsonObjectRoot = new JSONObject(json);

        // DeviceIdentity.fromJson only accepts a string, so the nested deviceIdentity object is
        // turned back into text and then parsed again with DeviceIdentity's rules.
        final String payload =
                JSONUtils.getJSONObject(jsonObjectRoot,
                        DeviceIdentity.NAME).toString();
        final DeviceIdentity deviceIdentity = DeviceIdentity.fromJson(payload);
        // The whole incoming JSON is kept as originalDirective, not just the nested deviceIdentity
        // part.
        return new ConnectToDeviceDirective(json, deviceIdentity);
    }
}
