package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an EnterPairingMode directive message.
 */
public class EnterPairingModeDirective extends BluetoothDirective {
    public final static String NAME = "EnterPairingMode";

    private final static String TAG = "EnterPairingModeDirective";

    private static final String PAIRING_DURATION = "pairingModeDurationInSeconds";
    private static final String DEVICE_CLASSES = "deviceClasses";
    private static final String DISCOVERABLE_ENABLED = "discoverableEnabled";

    private final DeviceType mDeviceType;
    private final long mPairingDuration;

    /**
     * Constructs an EnterPairingMode directive.
     *
     * @param originalDirective Raw JSON payload.
     * @param type Device space to pair.
     * @param pairingModeDurationInSeconds How many seconds the
     * user has to pair a device. Use -1 for default duration.
     */
    public EnterPairingModeDirective(String originalDirective, DeviceType type,
            long pairingModeDurationInSeconds) {
        // type must not be null, because isSconePairing and isGadgetPairing call equals on it.
        // fromJson always supplies a non-null type.
        super(NAME, originalDirective);
        this.mDeviceType = type;
        this.mPairingDuration = pairingModeDurationInSeconds;
    }

    public boolean isSconePairing() {
        return mDeviceType.equals(DeviceType.SCONE);
    }

    public boolean isGadgetPairing() {
        return mDeviceType.equals(DeviceType.GADGET);
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public long getPairingDuration() {
        return mPairingDuration;
    }

    /**
     * Constructs an EnterPairingModeDirective from the provided JSON string.
     *
     * @param payload The JSON string to deserialize.
     * @return The deserialized EnterPairingModeDirective.
     */
    public static EnterPairingModeDirective fromJson(String payload) throws JSONException {
        final JSONObject jsonObject = new JSONObject(payload);
        final JSONArray jsonArray =
                JSONUtils.getJSONArray(jsonObject, DEVICE_CLASSES);
        DeviceType mode = DeviceType.OTHER;

        // Stop at the first SCONE or GADGET class; otherwise keep the last class read, or OTHER
        // if the array is empty.
        for (int i = 0; i < jsonArray.length(); i++) {
            mode = DeviceType.fromString(jsonArray.getString(i));
            if (mode.equals(DeviceType.SCONE) || mode.equals(DeviceType.GADGET)) {
                break;
            }
        }
        // A missing duration gives -1, the documented default. Other values, including 0 or other
        // negatives, are passed on unchecked.
        final long pairingDuration =
                JSONUtils.getLong(jsonObject, PAIRING_DURATION, -1L);
        return new EnterPairingModeDirective(payload, mode, pairingDuration);
    }
}
