package com.amazon.comms.calling.service;

/**
 * Service-wide events: registration state and the calls coming and going.
 */
public interface DeviceCallingServiceListener {
    /** The registration state of the service changed. */
    void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state);

    /** The registration auth token runs out in the given number of seconds. */
    void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long secondsLeft);

    /** A new call is created; listeners may adjust it (e.g. its outgoing headers) before onCallAdded. */
    void configureCall(Call call);

    void onCallAdded(Call call);

    void onCallRemoved(Call call);

    /**
     * An error outside any call, or for a call id the service does not hold. Listeners that only
     * follow calls need not handle it.
     */
    default void onError(String callId, ErrorCode errorCode, int cause, String message) {
    }
}
