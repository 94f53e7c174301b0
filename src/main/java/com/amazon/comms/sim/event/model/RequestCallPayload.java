/*
 * Holds one call request: who is calling, whom to reach, flags, two timing pairs, ids and extra
 * outbound data. It can be filled by the builder, by a JSON deserializer through the annotated
 * constructor, or by the no-argument constructor followed by setters, and unknown JSON properties
 * are skipped. Because equality and hashing ignore timing, request id, experience type, extra
 * payload and version, two requests that differ only in those fields collide in hash-based
 * collections and are treated as the same request.
 */
package com.amazon.comms.sim.event.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Payload of a call request.
 * equals compares only requesterIdentity, recipientContactData, callFlags (ignoring order) and recipientGruu.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCallPayload {

  /**
   * The requesters caller identity
   */
  private IdentityData requesterIdentity;

  /**
   * The recipient of the call
   */
  private ContactData recipientContactData;
  /**
   * The recipient GRUU
   */
  private String recipientGruu;
  /**
   * The call Flags
   */
  private List<String> callFlags;

  /**
   * The time at which the call request was generated on the sender client
   */
  private TimestampPair guiCallRequestTime;

  /**
   * The time at which the call request was generated at the generic outbound endpoint
   */
  private TimestampPair outboundCallRequestTime;

  /**
   * The client request id
   */
  private String requestId;

  /**
   * the call experience type of the call to be established
   */
  private CallExperienceType callExperienceType;

  /**
   * additional fields which are specific to the payload
   */
  private OutboundGUICallRequestPayload outboundGUICallRequestPayload;

  /**
   * The version of the payload
   */
  private String payloadVersion;

  /**
   * Starts a builder with every field null; any field not set before build() stays null in the
   * payload.
   */
  public static RequestCallPayloadBuilder builder() {
    return new RequestCallPayloadBuilder();
  }

  /**
   * Private, so outside code reaches it only through the builder or by reflection; the listed
   * names let Jackson bind JSON properties to parameters by name, so their order must match the
   * parameter list.
   */
  @ConstructorProperties({"requesterIdentity", "recipientContactData", "recipientGruu", "callFlags",
      "guiCallRequestTime", "outboundCallRequestTime", "requestId", "callExperienceType",
      "outboundGUICallRequestPayload", "payloadVersion"})
  private RequestCallPayload(IdentityData requesterIdentity, ContactData recipientContactData, String recipientGruu,
      List<String> callFlags, TimestampPair guiCallRequestTime, TimestampPair outboundCallRequestTime,
      String requestId, CallExperienceType callExperienceType,
      OutboundGUICallRequestPayload outboundGUICallRequestPayload, String payloadVersion) {
    this.requesterIdentity = requesterIdentity;
    this.recipientContactData = recipientContactData;
    this.recipientGruu = recipientGruu;
    // Keeps the caller's list reference, so later changes to that list change this payload's
    // equality and hash.
    this.callFlags = callFlags;
    this.guiCallRequestTime = guiCallRequestTime;
    this.outboundCallRequestTime = outboundCallRequestTime;
    this.requestId = requestId;
    this.callExperienceType = callExperienceType;
    this.outboundGUICallRequestPayload = outboundGUICallRequestPayload;
    this.payloadVersion = payloadVersion;
  }

  /**
   * Lets a deserializer or caller create an empty payload, with all fields null, and fill it
   * through the setters.
   */
  public RequestCallPayload() {}

  public void setCallExperienceType(CallExperienceType callExperienceType) {
    this.callExperienceType = callExperienceType;
  }

  public void setCallFlags(List<String> callFlags) {
    // Shares the given list as the constructor does; changing the flags of a payload already held
    // in a HashSet or used as a map key breaks lookups, since hashCode depends on them.
    this.callFlags = callFlags;
  }

  public void setGuiCallRequestTime(TimestampPair guiCallRequestTime) {
    this.guiCallRequestTime = guiCallRequestTime;
  }

  public void setOutboundCallRequestTime(TimestampPair outboundCallRequestTime) {
    this.outboundCallRequestTime = outboundCallRequestTime;
  }

  public void setOutboundGUICallRequestPayload(OutboundGUICallRequestPayload outboundGUICallRequestPayload) {
    this.outboundGUICallRequestPayload = outboundGUICallRequestPayload;
  }

  public void setPayloadVersion(String payloadVersion) {
    this.payloadVersion = payloadVersion;
  }

  public void setRecipientContactData(ContactData recipientContactData) {
    this.recipientContactData = recipientContactData;
  }

  public void setRecipientGruu(String recipientGruu) {
    this.recipientGruu = recipientGruu;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setRequesterIdentity(IdentityData requesterIdentity) {
    this.requesterIdentity = requesterIdentity;
  }

  @Override
  public String toString() {
    // Built from the getters, so nested objects print through their own toString and null fields
    // print as the word null.
    return "RequestCallPayload(requesterIdentity=" + getRequesterIdentity() + ", recipientContactData="
        + getRecipientContactData() + ", recipientGruu=" + getRecipientGruu() + ", callFlags=" + getCallFlags()
        + ", guiCallRequestTime=" + getGuiCallRequestTime() + ", outboundCallRequestTime="
        + getOutboundCallRequestTime() + ", requestId=" + getRequestId() + ", callExperienceType="
        + getCallExperienceType() + ", outboundGUICallRequestPayload=" + getOutboundGUICallRequestPayload()
        + ", payloadVersion=" + getPayloadVersion() + ")";
  }

  public IdentityData getRequesterIdentity() {
    return requesterIdentity;
  }

  public ContactData getRecipientContactData() {
    return recipientContactData;
  }

  public String getRecipientGruu() {
    return recipientGruu;
  }

  public List<String> getCallFlags() {
    return callFlags;
  }

  public TimestampPair getGuiCallRequestTime() {
    return guiCallRequestTime;
  }

  public TimestampPair getOutboundCallRequestTime() {
    return outboundCallRequestTime;
  }

  public String getRequestId() {
    return requestId;
  }

  public CallExperienceType getCallExperienceType() {
    return callExperienceType;
  }

  public OutboundGUICallRequestPayload getOutboundGUICallRequestPayload() {
    return outboundGUICallRequestPayload;
  }

  public String getPayloadVersion() {
    return payloadVersion;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain RequestCallPayload, which keeps equals symmetric.
    if (o != null && getClass() == o.getClass()) {
      RequestCallPayload payload = (RequestCallPayload) o;
      IdentityData requesterIdentity = this.requesterIdentity;
      // Null-safe comparison: two null requester identities count as equal, while null against
      // non-null does not; the contact data and GRUU checks follow the same pattern.
      if (requesterIdentity != null ? !requesterIdentity.equals(payload.requesterIdentity)
          : payload.requesterIdentity != null) {
        return false;
      }
      ContactData recipientContactData = this.recipientContactData;
      if (recipientContactData != null ? !recipientContactData.equals(payload.recipientContactData)
          : payload.recipientContactData != null) {
        return false;
      }
      // call flags are compared regardless of order
      List<String> callFlags = this.callFlags;
      // Mutual containsAll gives set equality, ignoring order and repeats, so [A, B, A] equals [B,
      // A]; a null list equals only null, so a null list and an empty list differ.
      if (callFlags != null
          ? payload.callFlags == null
              || !callFlags.containsAll(payload.callFlags) || !payload.callFlags.containsAll(this.callFlags)
          : payload.callFlags != null) {
        return false;
      }
      String recipientGruu = this.recipientGruu;
      if (recipientGruu != null ? !recipientGruu.equals(payload.recipientGruu) : payload.recipientGruu != null) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Uses the same fields as equals. Call flags are hashed as a set so order and repeats are ignored.
   */
  @Override
  public int hashCode() {
    // For example, [A, B, A] and [B, A] both become the set {A, B} and hash alike, which keeps
    // hashCode consistent with the mutual containsAll check in equals.
    return Objects.hash(requesterIdentity, recipientContactData,
        callFlags != null ? new HashSet<>(callFlags) : null, recipientGruu);
  }

  /**
   * Mutable and reusable: each setter overwrites the previous value and returns the same builder
   * for chaining, and each build() makes a new payload sharing the builder's current references,
   * including the same call-flags list.
   */
  public static class RequestCallPayloadBuilder {
    private CallExperienceType callExperienceType;
    private List<String> callFlags;
    private TimestampPair guiCallRequestTime;
    private TimestampPair outboundCallRequestTime;
    private OutboundGUICallRequestPayload outboundGUICallRequestPayload;
    private String payloadVersion;
    private ContactData recipientContactData;
    private String recipientGruu;
    private String requestId;
    private IdentityData requesterIdentity;

    /**
     * Package-private, so code outside this package gets a builder only through
     * RequestCallPayload.builder().
     */
    RequestCallPayloadBuilder() {}

    /**
     * Checks no field; a payload built from a fresh builder has all ten fields null.
     */
    public RequestCallPayload build() {
      return new RequestCallPayload(requesterIdentity, recipientContactData, recipientGruu, callFlags,
          guiCallRequestTime, outboundCallRequestTime, requestId, callExperienceType,
          outboundGUICallRequestPayload, payloadVersion);
    }

    public RequestCallPayloadBuilder callExperienceType(CallExperienceType callExperienceType) {
      this.callExperienceType = callExperienceType;
      return this;
    }

    public RequestCallPayloadBuilder callFlags(List<String> callFlags) {
      this.callFlags = callFlags;
      return this;
    }

    public RequestCallPayloadBuilder guiCallRequestTime(TimestampPair guiCallRequestTime) {
      this.guiCallRequestTime = guiCallRequestTime;
      return this;
    }

    public RequestCallPayloadBuilder outboundCallRequestTime(TimestampPair outboundCallRequestTime) {
      this.outboundCallRequestTime = outboundCallRequestTime;
      return this;
    }

    public RequestCallPayloadBuilder outboundGUICallRequestPayload(
        OutboundGUICallRequestPayload outboundGUICallRequestPayload) {
      this.outboundGUICallRequestPayload = outboundGUICallRequestPayload;
      return this;
    }

    public RequestCallPayloadBuilder payloadVersion(String payloadVersion) {
      this.payloadVersion = payloadVersion;
      return this;
    }

    public RequestCallPayloadBuilder recipientContactData(ContactData recipientContactData) {
      this.recipientContactData = recipientContactData;
      return this;
    }

    public RequestCallPayloadBuilder recipientGruu(String recipientGruu) {
      this.recipientGruu = recipientGruu;
      return this;
    }

    public RequestCallPayloadBuilder requestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    public RequestCallPayloadBuilder requesterIdentity(IdentityData requesterIdentity) {
      this.requesterIdentity = requesterIdentity;
      return this;
    }

    @Override
    public String toString() {
      // Prints the builder's raw fields, which shows partly set state before build() is called.
      return "RequestCallPayload.RequestCallPayloadBuilder(requesterIdentity=" + requesterIdentity
          + ", recipientContactData=" + recipientContactData + ", recipientGruu=" + recipientGruu
          + ", callFlags=" + callFlags + ", guiCallRequestTime=" + guiCallRequestTime
          + ", outboundCallRequestTime=" + outboundCallRequestTime + ", requestId=" + requestId
          + ", callExperienceType=" + callExperienceType + ", outboundGUICallRequestPayload="
          + outboundGUICallRequestPayload + ", payloadVersion=" + payloadVersion + ")";
    }
  }
}
