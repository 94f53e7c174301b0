package com.amazon.alexa.hint.client;

/**
 * The device's FreeTime mode, as stored in the device operation mode setting.
 */
public enum FreetimeMode {
    /** The device is used normally. */
    DEFAULT,
    /** The device is in FreeTime: it is used by a child. */
    CHILD_DIRECTED;

    /**
     * @param value the stored name of a mode
     * @return the mode of that name, or null for null or an unknown name
     */
    public static FreetimeMode fromString(String value) {
        for (FreetimeMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
