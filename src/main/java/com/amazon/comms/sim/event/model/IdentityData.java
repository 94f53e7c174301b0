/*
 * Holds an identity's comms id and type string, keeping the id wrapped in ScrubbedString while
 * callers pass and receive plain strings. JSON reads and writes the wrapped field directly, since
 * the field carries @JsonProperty and the String accessors are marked @JsonIgnore. The builder and
 * the setter both wrap raw strings on the way in.
 */
package com.amazon.comms.sim.event.model;

import com.amazon.scrubbeddatasupport.ScrubbedString;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentityData {
    /**
     * With the generated getter turned off, the only getCommsID is the String one below.
     */
    @Getter(AccessLevel.NONE)
    @JsonProperty
    private ScrubbedString commsID;

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    private String identityType;

    @ConstructorProperties({"commsID", "identityType"})
    private IdentityData(ScrubbedString commsID, String identityType) {
        this.commsID = commsID;
        this.identityType = identityType;
    }

    @JsonIgnore
    public String getCommsID() {
        // Unwraps for callers; an unset id gives null instead of failing.
        return commsID != null ? commsID.getValue() : null;
    }

    @JsonIgnore
    public void setCommsID(String commsID) {
        // A hand-written setCommsID stops Lombok from generating one that takes ScrubbedString, so
        // callers can only set a raw string.
        this.commsID = new ScrubbedString(commsID);
    }

    public static class IdentityDataBuilder {
        /**
         * Declaring the field here lets the hand-written commsID(String) replace Lombok's
         * ScrubbedString-typed method, while build() still passes the wrapped value.
         */
        private ScrubbedString commsID;

        // Wraps the raw value so it is scrubbed like the field itself
        public IdentityDataBuilder commsID(String commsID) {
            this.commsID = new ScrubbedString(commsID);
            return this;
        }
    }
}
