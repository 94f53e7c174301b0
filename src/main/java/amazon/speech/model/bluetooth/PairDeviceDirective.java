package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a PairDevice directive message.
 */
public class PairDeviceDirective extends BluetoothDirective {
    public final static String NAME = "PairDevice";

    private final static String TAG = "PairDeviceDirective";

    private final DeviceIdentity mDeviceIdentity;

    /**
     * Constructs a PairDevice directive message.
     *
     * @param originalDirective Original directive body string.
     * @param deviceIdentity DeviceIdentity object, wraps Bluetooth address.
     */
    public PairDeviceDirective(String originalDirective, DeviceIdentity deviceIdentity) {
        super(NAME, originalDirective);
        this.mDeviceIdentity = deviceIdentity;
    }

    public DeviceIdentity getDeviceIdentity() {
        return mDeviceIdentity;
    }

    /**
     * Creates a PairDeviceDirective from the provided JSON string.
     *
     * @param json the JSON representing a PairDeviceDirective.
     * @return PairDeviceDirective built from JSON.
     * @throws JSONException if there is an error parsing the payload.
     */
    public static PairDeviceDirective fromJson(String json) throws JSONException {
        final JSONObject jsonObjectRoot = new JSONObject(json);

        // The nested object is serialized again because DeviceIdentity.fromJson takes a string. A
        // missing address or name is handled by those same parsing rules.
        final String payload =
                JSONUtils.getJSONObject(jsonObjectRoot,
                        DeviceIdentity.NAME).toString();
        final DeviceIdentity deviceIdentity = DeviceIdentity.fromJson(payload);
        // The whole incoming JSON, not just the nested identity, is kept as originalDirective.
        return new PairDeviceDirective(json, deviceIdentity);
    }
}
