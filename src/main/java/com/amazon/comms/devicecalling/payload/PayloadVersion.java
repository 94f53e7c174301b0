/*
 * Lists the supported payload formats, each with its version string and the Gson target type for a
 * given payload class. VERSION_ONE, labelled 1.0, builds a ParameterizedType equal to
 * PayloadContainer<wrapped>. This lets Gson decode the nested generic payload, which a raw class
 * literal would lose to erasure.
 */
package com.amazon.comms.devicecalling.payload;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public enum PayloadVersion {
    VERSION_ONE("1.0") {
        @Override
        public Type getType(Class<?> wrapped) {
            // For example, getType(Foo.class) describes PayloadContainer<Foo>.
            return new PayloadType(PayloadContainer.class, wrapped);
        }
    };

    private final String payloadVersion;

    PayloadVersion(String payloadVersion) {
        this.payloadVersion = payloadVersion;
    }

    public String getPayloadVersion() {
        return this.payloadVersion;
    }

    /**
     * Compares the version strings and throws NullPointerException if payload is null.
     */
    public boolean isVersion(DeserializedPayload payload) {
        return getPayloadVersion().equals(payload.getPayloadVersion());
    }

    public abstract Type getType(Class<?> wrapped);

    private static class PayloadType implements ParameterizedType {
        private Class<?> container;
        private Class<?> wrapped;

        PayloadType(Class<?> container, Class<?> wrapped) {
            this.container = container;
            this.wrapped = wrapped;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{wrapped};
        }

        @Override
        public Type getRawType() {
            return container;
        }

        @Override
        public Type getOwnerType() {
            // A null owner marks a top-level type, which PayloadContainer is.
            return null;
        }
    }

}
