/*
 * Declares the common type for call targets and lets Jackson choose the concrete class from an
 * "@type" name in the JSON: CONTACT maps to ContactTarget, DEVICE to DeviceTarget and GROUP to
 * GroupTarget. Each implementation reports a matching CallTargetType from getTargetType.
 */
package com.amazon.comms.sim.event.model.callTarget;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonSubTypes({
    @JsonSubTypes.Type(
        name = "CONTACT",
        value = ContactTarget.class
    ), @JsonSubTypes.Type(
        name = "DEVICE",
        value = DeviceTarget.class
    ), @JsonSubTypes.Type(
        name = "GROUP",
        value = GroupTarget.class
    )
})
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    property = "@type",
    use = JsonTypeInfo.Id.NAME
)
public interface CallTarget {

  @JsonIgnore
  CallTargetType getTargetType();

  public enum CallTargetType {
    CONTACT,
    DEVICE,
    GROUP
  }

}
