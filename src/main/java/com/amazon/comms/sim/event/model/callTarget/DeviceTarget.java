/*
 * Call target identified only by a device endpoint string; it is built through the Lombok builder,
 * serialized without the endpoint when that is null, and tagged as DEVICE by getTargetType.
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
public class DeviceTarget implements CallTarget {

  private String deviceEndpoint;

  @Override
  public CallTargetType getTargetType() {
    return CallTargetType.DEVICE;
  }

}
