package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a UnpairDevice directive message.
 */
public class UnpairDeviceDirective extends BluetoothDirective {
    public final static String NAME = "UnpairDevice";

    private final static String TAG = "UnpairDeviceDirective";

    private final DeviceIdentity mDeviceIdentity;

    /**
     * Constructs an UnpairDevice directive message.
     *
     * @param originalDirective Original directive body string.
     * @param deviceIdentity DeviceIdentity object, wraps Bluetooth address.
     */
    public UnpairDeviceDirective(String originalDirective, DeviceIdentity deviceIdentity) {
        super(NAME, originalDirective);
        this.mDeviceIdentity = deviceIdentity;
    }

    public DeviceIdentity getDeviceIdentity() {
        return mDeviceIdentity;
    }

    /**
     * Creates an UnpairDeviceDirective from the provided JSON string.
     *
     * @param json the JSON representing an UnpairDeviceDirective.
     * @return UnpairDeviceDirective built from JSON.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static UnpairDeviceDirective fromJson(String json) throws JSONException {
        final JSONObject jsonObjectRoot = new JSONObject(json);

        // The nested deviceIdentity is serialized again and parsed by DeviceIdentity.fromJson, so
        // a null class becomes OTHER and a missing profile list becomes empty.
        final String payload =
                JSONUtils.getJSONObject(jsonObjectRoot,
                        DeviceIdentity.NAME).toString();
        final DeviceIdentity deviceIdentity = DeviceIdentity.fromJson(payload);
        // The complete original JSON is kept as originalDirective.
        return new UnpairDeviceDirective(json, deviceIdentity);
    }
}
