package com.amazon.comms.devicecalling.weblab;

/**
 * Each constant names one A/B test. initializeWeblab registers every constant with the default
 * treatment, so a new constant is registered without further code.
 */
public enum WeblabEnum {
    PROJECT_STORYTIME("ALEXA_COMMS_STORYTIME_GENERAL_282589"),
    AMC_DATACHANNEL("ALEXA_COMMS_DEVICE_TO_AMC_DATACHANNEL_GENERAL_314525");

    private String weblabName;

    public String getWeblabName() {
        return weblabName;
    }

    /**
     * Creates an enum to be used for an A/B test.
     * @param weblabName Human-readable name of the weblab. \
     *                   (unique identifier used to reference an A/B Test on the web-console)
     */
    WeblabEnum(final String weblabName) {
        this.weblabName = weblabName;
    }
}
