package com.amazon.comms.devicecalling.util;

/**
 * Labels used for WebRTC data channels.
 */
public enum DataChannelLabel {

    IN_CALL_APPLICATION("in_call_application");

    /**
     * getName returns the channel label "in_call_application". The inherited name() still returns
     * "IN_CALL_APPLICATION".
     */
    private final String name;

    /**
     * Constructor.
     *
     * @param name The WebRtc datachannel label to be used
     */
    private DataChannelLabel(String name) {
        this.name = name;
    }

    /**
     * Get enum string value
     * @return string value of enums
     */
    public String getName() {
        return name;
    }
}
