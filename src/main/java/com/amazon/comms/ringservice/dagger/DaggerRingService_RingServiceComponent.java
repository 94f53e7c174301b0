/*
 * Builds the ring service component that hands out the device calling service. The builder takes
 * no inputs, and initialize wraps the implementation's factory in a double-checked provider, so
 * every deviceCallingService call on one component returns the same lazily created instance.
 */
package com.amazon.comms.ringservice.dagger;

import com.amazon.comms.ringservice.DeviceCallingServiceImpl;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl_Factory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerRingService_RingServiceComponent implements RingService.RingServiceComponent {
    private Provider<DeviceCallingServiceImpl>
        deviceCallingServiceImplProvider;

    private DaggerRingService_RingServiceComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call yields a new component with its own single service instance.
     */
    public static RingService.RingServiceComponent create() {
        return new Builder().build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.deviceCallingServiceImplProvider =
            DoubleCheck.provider(DeviceCallingServiceImpl_Factory.create());
    }

    @Override
    public DeviceCallingServiceImpl deviceCallingService() {
        return deviceCallingServiceImplProvider.get();
    }

    public static final class Builder {
        private Builder() {}

        /**
         * Initialization runs in the constructor, so the provider exists before any lookup.
         */
        public RingService.RingServiceComponent build() {
            return new DaggerRingService_RingServiceComponent(this);
        }
    }
}
