/*
 * Holds a phone number and its type string, keeping the number wrapped in ScrubbedString while
 * callers work with plain strings. JSON uses the wrapped field itself, because the field carries
 * @JsonProperty and the String accessors carry @JsonIgnore. Every entry point that takes a raw
 * string (the setter and the builder method) wraps it before storing.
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
public class PhoneNumberData {

    /**
     * With no generated getter, getPhoneNumber below is the only getter and returns a String.
     */
    @Getter(AccessLevel.NONE)
    @JsonProperty
    private ScrubbedString phoneNumber;

    public void setPhoneNumberType(String phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    private String phoneNumberType;

    @ConstructorProperties({"phoneNumber", "phoneNumberType"})
    private PhoneNumberData(ScrubbedString phoneNumber, String phoneNumberType) {
        this.phoneNumber = phoneNumber;
        this.phoneNumberType = phoneNumberType;
    }

    @JsonIgnore
    public String getPhoneNumber() {
        // An unset number yields null, not an exception.
        return phoneNumber != null ? phoneNumber.getValue() : null;
    }

    @JsonIgnore
    public void setPhoneNumber(String phoneNumber) {
        // Hand-writing setPhoneNumber(String) keeps Lombok from adding a setter that takes
        // ScrubbedString, so a raw string is the only input.
        this.phoneNumber = new ScrubbedString(phoneNumber);
    }

    public static class PhoneNumberDataBuilder {
        /**
         * This field lets the hand-written phoneNumber(String) stand in for Lombok's
         * ScrubbedString-typed builder method, so build() receives the wrapped value.
         */
        private ScrubbedString phoneNumber;

        // Wraps the raw value so it is scrubbed like the field itself
        public PhoneNumberDataBuilder phoneNumber(String phoneNumber) {
            this.phoneNumber = new ScrubbedString(phoneNumber);
            return this;
        }
    }
}
