package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * This class is responsible for acquiring and releasing Comms focus depending upon whether
 * there are calls on the device.
 */
public class CommsFocusManager {

    private static final CommsLogger sLog = CommsLogger.getLogger(CommsFocusManager.class);
    private final HalloEventSender eventSender;

    /**
     * Constructor
     *
     * @param eventSender The {@link HalloEventSender} instance
     */
    public CommsFocusManager(final HalloEventSender eventSender) {
        // Fails fast, so a null sender is caught at construction rather than at the first focus
        // change.
        Preconditions.checkNotNull(eventSender, "EventSender instance cannot be null");
        this.eventSender = eventSender;
    }

    /**
     * Acquires Comms focus if the service has calls matching the default filter. Otherwise, it
     * releases it.
     *
     * @param deviceCallingService The {@link DeviceCallingService} instance
     */
    public void acquireOrReleaseCommsFocus(
            final DeviceCallingService deviceCallingService) {
        Preconditions.checkNotNull(deviceCallingService, "DeviceCallingService should not be null");
        // Only calls matching CallFilters.DEFAULT count. A null list is treated like an empty one
        // and releases focus.
        List<Call> collIncomingAndOngoingCalls = deviceCallingService.getCalls(CallFilters.DEFAULT);
        // No focus state is kept here, so every invocation sends an acquire or a release event,
        // even when nothing changed.
        if (collIncomingAndOngoingCalls != null && !collIncomingAndOngoingCalls.isEmpty()) {
            eventSender.acquireCommsFocus();
        } else {
            eventSender.releaseCommsFocus();
        }
    }
}
