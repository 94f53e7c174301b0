/*
 * Call target that names a contact by four optional string identifiers; Lombok supplies getters,
 * equality, toString and a builder, null fields are left out of serialized JSON, and unknown
 * incoming properties are ignored.
 */
package com.amazon.comms.sim.event.model.callTarget;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactTarget implements CallTarget {

  private String contactId;
  private String addressId;
  private String ownerPceId;
  private String addressValue;

  @Override
  public CallTargetType getTargetType() {
    return CallTargetType.CONTACT;
  }

}
