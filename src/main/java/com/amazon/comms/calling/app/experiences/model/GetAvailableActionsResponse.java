package com.amazon.comms.calling.app.experiences.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;

import java.util.List;

/**
 * Wrapper class for deserializing the JSON response returned by the GetAvailableActions API.
 */

public class GetAvailableActionsResponse {
    @JsonProperty("actions")
    public List<ApplicationAction> actions;

    /**
     * Gson returns null for a null body, so callers must check the result; a missing "actions" key
     * leaves the list null.
     */
    public static GetAvailableActionsResponse from(String responseBody) {
        Gson gson = new Gson();
        return gson.fromJson(responseBody, GetAvailableActionsResponse.class);
    }
}
