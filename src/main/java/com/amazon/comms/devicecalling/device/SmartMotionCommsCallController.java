/*
 * Ties smart motion tracking to the calling service's call add and remove events. When a call is
 * added, it is first stored as metrics metadata, and tracking is then initialized with the stored
 * context. When a call is removed, tracking is torn down first and that call's metadata is reset
 * after. The other service callbacks do nothing, and setConfiguration passes priority and endpoint
 * straight to the client manager.
 */
package com.amazon.comms.devicecalling.device;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.devicecalling.util.SmartMotionMetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

/**
 * Starts and stops smart motion tracking and sets and resets its call metrics
 * as calls are added and removed.
 */
public class SmartMotionCommsCallController implements DeviceCallingServiceListener{

    private Context context;
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private SmartMotionMetricsManager smartMotionMetricsManager;

    public SmartMotionCommsCallController(@NonNull Context context, @NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
                                          @NonNull SmartMotionMetricsManager smartMotionMetricsManager) {
        this.context = context;
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.smartMotionMetricsManager = smartMotionMetricsManager;
    }
    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {

    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long secondsLeft) {

    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int cause, String message) {

    }

    @Override
    public void configureCall(Call call) {

    }

    @Override
    public void onCallAdded(Call call) {
        smartMotionMetricsManager.setCallMetadata(call);
        // No count of calls is kept, so every added call initializes tracking again, and every
        // removed one deinitializes it even if other calls remain.
        smartMotionCommsClientManager.initializeSmartMotionTracking(context);
    }

    @Override
    public void onCallRemoved(Call call) {
        // Reverses the order of onCallAdded: tracking stops first, then the metadata for this call
        // is reset.
        smartMotionCommsClientManager.deinitializeSmartMotionTracking();
        smartMotionMetricsManager.resetCallMetadata(call);
    }

    public void setConfiguration(Double priority, String endpoint) {
        smartMotionCommsClientManager.setConfiguration(priority, endpoint);
    }
}
