package com.amazon.comms.calling.app.experiences.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mirrors an application action retrieved from the GetAvailableActions API.
 */

public final class ApplicationAction {
    /**
     * Gson matches JSON keys to field names, so this field must keep its name for parsing to fill
     * it.
     */
    @JsonProperty("actionId")
    public String actionId;
}
