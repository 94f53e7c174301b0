/*
 * Mutable contact record joining a contact id with identity and phone details; any of the three
 * may be null. The no-argument constructor and setters serve JSON reading, which skips unknown
 * properties, while the builder goes through the private constructor.
 */
package com.amazon.comms.sim.event.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactData {
    private String contactId;
    private IdentityData identityData;
    private PhoneNumberData phoneNumberData;

    @ConstructorProperties({"contactId", "identityData", "phoneNumberData"})
    private ContactData(String contactId, IdentityData identityData, PhoneNumberData phoneNumberData) {
        this.contactId = contactId;
        this.identityData = identityData;
        this.phoneNumberData = phoneNumberData;
    }
}
