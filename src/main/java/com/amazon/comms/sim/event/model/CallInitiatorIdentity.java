/*
 * Immutable value naming who starts a call: an id string plus the kind of id it holds. Both fields
 * are required, and the builder's build() goes through the one constructor, which rejects nulls.
 * @ConstructorProperties names the parameters so a JSON reader can map properties onto them.
 * Equality and hashing compare both fields.
 */
package com.amazon.comms.sim.event.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CallInitiatorIdentity {
    @NonNull private String id;
    @NonNull private CallInitiatorIdentityType callInitiatorIdentityType;

    @ConstructorProperties({"id", "callInitiatorIdentityType"})
    CallInitiatorIdentity(@NonNull String id, @NonNull CallInitiatorIdentityType callInitiatorIdentityType) {
        // Checks run in order, so a builder missing both values fails with the message id.
        if (id == null) {
            throw new NullPointerException("id");
        }
        if (callInitiatorIdentityType == null) {
            throw new NullPointerException("callInitiatorIdentityType");
        }
        this.id = id;
        this.callInitiatorIdentityType = callInitiatorIdentityType;
    }

    /**
     * Tells which of three kinds of identifier the id string holds.
     */
    public enum CallInitiatorIdentityType {
        COMMS_ID, CUSTOMER_ID, PCE_ID
    }
}
