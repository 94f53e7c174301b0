package amazon.speech.model.bluetooth;

/**
 * Class of a Bluetooth device: a phone or other audio source (SCONE), an accessory (GADGET), or
 * anything else.
 */
public enum DeviceType {
    SCONE,
    GADGET,
    OTHER;

    /**
     * @return the type whose name matches exactly, or OTHER for null or an unknown name.
     */
    public static DeviceType fromString(String value) {
        for (DeviceType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return OTHER;
    }
}
