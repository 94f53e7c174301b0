/*
 * Carries the header of an in-call data-channel message. Gson fills it from JSON, matching enum
 * constants through their @SerializedName strings. Local code builds one through Builder, which
 * supplies a default payload version and timestamp. The listener in this package reads namespace
 * and instance to decide whether a message is accepted and where it goes.
 */
package com.amazon.comms.calling.app.datachannel;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class AMCDataChannelHeader {

    /**
     * Package-private, so the listener in this package can read the namespace and instance
     * directly, while capability, payload version and timestamp stay private.
     */
    Namespace namespace;
    String instance;
    private Capability capability;
    public String eventName;
    private PayloadVersion payloadVersion;
    private Long timestamp;

    private AMCDataChannelHeader(Namespace namespace,
                                 String instance,
                                 Capability capability,
                                 String eventName,
                                 PayloadVersion payloadVersion,
                                 Long timestamp) {
        this.namespace = namespace;
        this.instance = instance;
        this.capability = capability;
        this.eventName = eventName;
        this.payloadVersion = payloadVersion;
        this.timestamp = timestamp;
    }

    public enum Namespace {
        /**
         * A namespace string in incoming JSON that is not this one yields no matching constant, so
         * the listener's namespace check rejects that message.
         */
        @SerializedName("com.amazon.alexa.comms.incall.capability") IN_CALL_CAPABILITY("com.amazon.alexa.comms.incall.capability");

        private String value;

        Namespace(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public final String toString() {
            return value;
        }

    }

    public enum Capability {
        @SerializedName("screen_events") SCREEN_EVENTS("screen_events"),
        @SerializedName("application") APPLICATION("application");

        private String value;

        Capability(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public final String toString() {
            return value;
        }
    }

    public enum PayloadVersion {
        /**
         * Both constants carry the same serialized name and the value 1.0. LATEST is the Builder
         * default and also sets the version on the listener's Gson instance.
         */
        @SerializedName("1.0") VERSION_1_0(1.0), @SerializedName("1.0") LATEST(1.0);
        public final double value;

        PayloadVersion(double value) {
            this.value = value;
        }
    }

    public static final class Builder {
        public Namespace namespace;
        public String instance;
        public Capability capability;
        public String eventName;
        private PayloadVersion payloadVersion = PayloadVersion.LATEST;
        /**
         * The timestamp is taken when the Builder is created, not when build() is called, so a
         * builder reused later keeps its first time unless the field is reassigned.
         */
        private Long timestamp = System.currentTimeMillis();

        /**
         * Builds the {@link AMCDataChannelHeader}
         *
         * @return constructed {@link AMCDataChannelHeader}
         */
        public final AMCDataChannelHeader build() {
            return new AMCDataChannelHeader(namespace, instance, capability, eventName, payloadVersion, timestamp);
        }
    }

}
