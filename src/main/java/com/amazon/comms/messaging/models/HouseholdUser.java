package com.amazon.comms.messaging.models;

import com.amazon.comms.messaging.models.app.Name;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Model containing information for users in a household
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HouseholdUser {

    /**
     * A display name for the user.
     */
    private Name name;

    /**
     * The type of user.
     */
    private String userType;

    /**
     * The ID of the user.
     */
    private String commsId;

}
