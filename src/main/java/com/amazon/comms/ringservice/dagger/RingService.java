package com.amazon.comms.ringservice.dagger;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.CallQualityMetrics;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The process's one calling engine. Everything that needs the {@link DeviceCallingService} takes
 * it from here, so all of them share the same instance.
 */
public enum RingService {
    INSTANCE;

    private final RingServiceComponent component = DaggerRingService_RingServiceComponent.create();

    public DeviceCallingService getDeviceCallingService() {
        return component.deviceCallingService();
    }

    /**
     * @return what the engine measured for the ended call, or null if it has nothing for it
     */
    public CallQualityMetrics getCallQualityMetrics(String callId) {
        return component.deviceCallingService().getCallQualityMetrics(callId);
    }

    /** Drops the call's metrics once they were reported. */
    public void clearCallQualityMetrics(String callId) {
        component.deviceCallingService().clearCallQualityMetrics(callId);
    }

    @Singleton
    @Component
    public interface RingServiceComponent {
        DeviceCallingServiceImpl deviceCallingService();
    }
}
