/*
 * Ties Bluetooth hands-free (HFP) audio to being docked while a call is active. Dock state arrives
 * through updateConnection. It records the state in isDocked and, if the calling service lists any
 * call, starts or stops HFP straight away. The call callbacks react afterwards: acceptance starts
 * HFP only when docked, and any hangup or error stops it. isDocked is the only state the two paths
 * share, and start and stop both go through the BluetoothHeadsetHelper instance for the stored
 * context.
 */
package com.amazon.comms.devicecalling.device;

import android.content.Context;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.devicecalling.service.BluetoothHeadsetHelper;
import com.amazon.comms.log.CommsLogger;

import java.util.List;

/**
 * Starts BT HFP for a call while the device is docked and stops it when undocked or when the call ends.
 */
public class HfpDockController implements CallListener {

    private static final CommsLogger log = CommsLogger.getLogger(HfpDockController.class);

    private final Context context;
    /**
     * Last dock state given to updateConnection. It is false until the first update, so a call
     * accepted before any dock update does not start HFP.
     */
    private boolean isDocked;

    public HfpDockController(Context context) {
        this.context = context;
    }

    @Override
    public void onAccepted(Call call) {
        // A call accepted while undocked gets HFP later only if updateConnection reports a dock
        // while that call is still listed.
        if (isDocked) {
            log.d("onAccepted: Call accepted and device is docked, starting BT HFP");
            start();
        } else {
            log.d("onAccepted: Call accepted and device is undocked, taking no action");
        }
    }

    @Override
    public void onHangup(Call call, HangupReason hangupReason) {
        log.d("onHangup");
        // Stops unconditionally, whether or not HFP was started and whatever the dock state.
        stop();
    }

    @Override
    public void onError(Call call, ErrorCode errorCode, int internalErrorCode, String errorDescription) {
        log.e("onError: errorCode=" + errorCode + " internalErrorCode=" + internalErrorCode + " errorDescription=" + errorDescription);
        stop();
    }

    public void updateConnection(final DeviceCallingService deviceCallingService, boolean isDocked) {
        // Stored before the in-call check, so a call accepted later still sees the new dock state.
        this.isDocked = isDocked;

        if (!isInCall(deviceCallingService)) {
            // No action if not in a call
            return;
        }

        if (isDocked) {
            log.d("updateConnection: Docked and in a call, starting BT HFP");
            start();
        } else {
            log.d("updateConnection: Undocked and in a call, stopping BT HFP");
            stop();
        }
    }

    private boolean isInCall(DeviceCallingService deviceCallingService) {

        // An uninitialized service counts as having no calls, and its call list is not queried.
        if (DeviceCallingService.State.Uninitialized == deviceCallingService.getState()) {
            return false;
        }

        final List<Call> callList = deviceCallingService.getCalls(CallFilters.DEFAULT);
        // Any listed call counts, whatever its state, and a null list is treated like an empty
        // one.
        if (callList == null || callList.isEmpty()) {
            return false;

        } else {
            return true;
        }
    }

    private void start() {
        // The helper is fetched again on every start and stop, each time with the same context.
        final BluetoothHeadsetHelper btHeadsetHelper = BluetoothHeadsetHelper.getInstance(context);
        btHeadsetHelper.start(context);
    }

    private void stop() {
        final BluetoothHeadsetHelper btHeadsetHelper = BluetoothHeadsetHelper.getInstance(context);
        btHeadsetHelper.stop(context);
    }


    // Not used but must be implemented since CallListener is an interface
    @Override
    public void onReconnect(Call call, boolean auto, boolean pending, String description) {
    }

    @Override
    public void onRinging(Call call) {
    }

    @Override
    public void onEarlyMedia(Call call) {
    }

    @Override
    public void onRemoteParticipantUpdated(Call call) {
    }

    @Override
    public void onSignalingDTMFResponse(Call call, int statusCode, String description) {
    }

    @Override
    public void onMediaDTMFResponse(Call call, boolean success, String errorMessage) {
    }
}
