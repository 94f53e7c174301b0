package com.amazon.comms.calling.app.experiences.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;

/**
 * Wrapper class for deserializing the JSON response returned by the TriggerAction API.
 */
public class TriggerActionResponse {
    @JsonProperty("statusCode")
    public String statusCode;

    /**
     * Gson returns null for a null body, so callers must check the result.
     */
    public static TriggerActionResponse from(String responseBody) {
        Gson gson = new Gson();
        return gson.fromJson(responseBody, TriggerActionResponse.class);
    }

    /**
     * The outcome of a triggered action, as the service names it.
     */
    public enum TriggerStatusCode {
        SUCCESS,
        AMC_OPT_IN_REQUIRED,
        VPC_IS_REQUIRED,
        UNKNOWN;

        /**
         * @return the code whose name is exactly the given status, or null when none is
         */
        public static TriggerStatusCode lookUp(String statusCode) {
            for (TriggerStatusCode code : values()) {
                if (code.name().equals(statusCode)) {
                    return code;
                }
            }
            return null;
        }
    }
}
