/*
 * Holds the result of parsing a SIP call directive: the typed call payload with its client
 * identifier, payload version, display info and optional timing info. The constructor rejects null
 * for the four required fields with IllegalArgumentException, so every instance holds them
 * non-null. The timingInfo field is not checked and may itself be null. Instances are normally
 * made through the builder, which collects fields in any order and hands them unchanged to the
 * constructor in build().
 */
package com.amazon.comms.devicecalling.payload;

import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.gui.TimingInfo;
import com.google.common.base.Optional;

import lombok.NonNull;

/**
 * T is the type of the call payload, fixed by the PayloadParser that builds the instance.
 */
public class DeserializedPayload<T> {
    /**
     * The null checks for these annotated fields are written out in the constructor below.
     */
    @NonNull
    private final T sipCallPayload;
    @NonNull
    private final String clientIdentifier;
    @NonNull
    private final String payloadVersion;
    @NonNull
    private final DisplayInfo displayInfo;
    /**
     * An Optional marks absent timing info. PayloadParser always passes a non-null Optional, but
     * the constructor does not require one.
     */
    private final Optional<TimingInfo> timingInfo;

    public DeserializedPayload(@NonNull T sipCallPayload,
                               @NonNull String clientIdentifier,
                               @NonNull String payloadVersion,
                               @NonNull DisplayInfo displayInfo,
                               Optional<TimingInfo> timingInfo) {
        // The checks run in parameter order, so when several values are null the message names the
        // first, for example sipCallPayload before clientIdentifier.
        if (sipCallPayload == null) {
            throw new IllegalArgumentException("sipCallPayload is null");
        }
        if (clientIdentifier == null) {
            throw new IllegalArgumentException("clientIdentifier is null");
        }
        if (payloadVersion == null) {
            throw new IllegalArgumentException("payloadVersion is null");
        }
        if (displayInfo == null) {
            throw new IllegalArgumentException("displayInfo is null");
        }
        this.sipCallPayload = sipCallPayload;
        this.clientIdentifier = clientIdentifier;
        this.payloadVersion = payloadVersion;
        this.displayInfo = displayInfo;
        this.timingInfo = timingInfo;
    }

    @NonNull
    public T getSipCallPayload() {
        return sipCallPayload;
    }

    @NonNull
    public String getClientIdentifier() {
        return clientIdentifier;
    }

    @NonNull
    public String getPayloadVersion() {
        return payloadVersion;
    }

    @NonNull
    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public Optional<TimingInfo> getTimingInfo() {
        return timingInfo;
    }

    /**
     * Callers write DeserializedPayload.<T>builder() to fix T when it cannot be inferred.
     */
    public static <T> DeserializedPayloadBuilder<T> builder() {
        return new DeserializedPayloadBuilder<T>();
    }

    /**
     * The builder is mutable and unchecked: each setter accepts null and returns this for
     * chaining, and validation happens only when build() calls the constructor.
     */
    public static class DeserializedPayloadBuilder<T> {
        private T sipCallPayload;
        private String clientIdentifier;
        private String payloadVersion;
        private DisplayInfo displayInfo;
        private Optional<TimingInfo> timingInfo;

        DeserializedPayloadBuilder() {
        }

        /**
         * Throws IllegalArgumentException if any required field was never set or was set to null.
         * It may be called repeatedly, and each call makes a new instance from the current fields.
         */
        public DeserializedPayload<T> build() {
            return new DeserializedPayload<T>(sipCallPayload, clientIdentifier, payloadVersion, displayInfo, timingInfo);
        }

        public DeserializedPayloadBuilder<T> clientIdentifier(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
            return this;
        }

        public DeserializedPayloadBuilder<T> displayInfo(DisplayInfo displayInfo) {
            this.displayInfo = displayInfo;
            return this;
        }

        public DeserializedPayloadBuilder<T> payloadVersion(String payloadVersion) {
            this.payloadVersion = payloadVersion;
            return this;
        }

        public DeserializedPayloadBuilder<T> sipCallPayload(T sipCallPayload) {
            this.sipCallPayload = sipCallPayload;
            return this;
        }

        public DeserializedPayloadBuilder<T> timingInfo(Optional<TimingInfo> timingInfo) {
            this.timingInfo = timingInfo;
            return this;
        }

        @Override
        public String toString() {
            return "DeserializedPayload.DeserializedPayloadBuilder(sipCallPayload=" + this.sipCallPayload + ", clientIdentifier=" + this.clientIdentifier + ", payloadVersion=" + this.payloadVersion + ", displayInfo=" + this.displayInfo + ", timingInfo=" + this.timingInfo + ")";
        }
    }
}
