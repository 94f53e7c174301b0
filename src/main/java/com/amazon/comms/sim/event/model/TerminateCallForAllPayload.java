/*
 * Carries the id of one call to be ended everywhere it is routed. It is created by the builder or
 * by a JSON deserializer through the annotated constructor, which ignores unknown properties, and
 * since there are no setters callId stays fixed afterwards.
 */
package com.amazon.comms.sim.event.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;

import lombok.NonNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminateCallForAllPayload {
  /**
  * The callid to terminate for all endpoints having that callid in their routing table
  */
  @NonNull
  private String callId;

  @ConstructorProperties("callId")
  TerminateCallForAllPayload(@NonNull String callId) {
    // Explicit check makes build() without a callId, or a null callId from deserialization, fail
    // at once with a NullPointerException naming the field.
    if (callId == null) {
      throw new NullPointerException("callId");
    }
    this.callId = callId;
  }

  public static TerminateCallForAllPayloadBuilder builder() {
    return new TerminateCallForAllPayloadBuilder();
  }

  @NonNull
  public String getCallId() {
    return callId;
  }

  public static class TerminateCallForAllPayloadBuilder {
    private String callId;

    TerminateCallForAllPayloadBuilder() {}

    public TerminateCallForAllPayload build() {
      return new TerminateCallForAllPayload(callId);
    }

    public TerminateCallForAllPayloadBuilder callId(String callId) {
      this.callId = callId;
      return this;
    }

    @Override
    public String toString() {
      return "TerminateCallForAllPayload.TerminateCallForAllPayloadBuilder(callId=" + callId + ")";
    }
  }
}
