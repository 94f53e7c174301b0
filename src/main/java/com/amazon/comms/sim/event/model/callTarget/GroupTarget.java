/*
 * Call target for a group, built with the Lombok builder; groupId is required, since the generated
 * constructor behind build() throws NullPointerException when it is null, while groupIdentityType
 * may be null and is then omitted from JSON.
 */
package com.amazon.comms.sim.event.model.callTarget;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupTarget implements CallTarget {

  @NonNull
  private String groupId;
  private GroupIdentityType groupIdentityType;

  @Override
  public CallTargetType getTargetType() {
    return CallTargetType.GROUP;
  }


  public enum GroupIdentityType {
    HOMEGROUP,
    SPACE
  }
}
