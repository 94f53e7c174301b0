package com.amazon.comms.models.gui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.ToString;

/**
 * Media settings of a call's display info.
 */
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaSettingsInfo {
    /** Whether the user must opt in before enhanced processing is used on the call. */
    @Getter(AccessLevel.NONE)
    private boolean isEnhancedProcessingOptInRequired;

    public boolean getIsEnhancedProcessingOptInRequired() {
        return isEnhancedProcessingOptInRequired;
    }
}
