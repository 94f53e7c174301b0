/*
 * Drives call notifications and a UI launch from calling-service and per-call events, handing all
 * the work to an injected UiLauncher and UiNotificationManager. A notification is displayed when a
 * call is added, when it starts ringing and when it is accepted, so one call may be displayed
 * several times as it moves on. It is cancelled when the call is removed. On hangup, the UI is
 * launched and the launch is marked on the call's event tracer, but only for calls that were
 * connected.
 */
package com.amazon.comms.devicecalling.device;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;

public class UiNotificationController implements DeviceCallingServiceListener, CallListener {

    private final UiLauncher uiLauncher;
    private final UiNotificationManager uiNotificationManager;

    public UiNotificationController(final UiLauncher uiLauncher, final UiNotificationManager uiNotificationManager) {

        this.uiLauncher = uiLauncher;
        this.uiNotificationManager = uiNotificationManager;
    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {

    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long timeRemainingMs) {

    }

    @Override
    public void onError(String description, ErrorCode errorCode, int internalErrorCode, String errorDetails) {

    }

    @Override
    public void configureCall(Call call) {

    }

    @Override
    public void onCallAdded(Call call) {

        uiNotificationManager.displayNotification(call);
    }

    @Override
    public void onCallRemoved(Call call) {

        // Cancels without a call argument, so the cancel does not depend on which call was
        // removed.
        uiNotificationManager.cancelNotification();
    }

    @Override
    public void onReconnect(Call call, boolean autoAnswered, boolean dropIn, String callerName) {

    }

    @Override
    public void onRinging(Call call) {

        uiNotificationManager.displayNotification(call);
    }

    @Override
    public void onEarlyMedia(Call call) {

    }

    @Override
    public void onAccepted(Call call) {

        uiNotificationManager.displayNotification(call);
    }

    @Override
    public void onHangup(Call call, HangupReason hangupReason) {
        // A non-null connected time shows the call was connected at some point; calls that never
        // connected end without launching the UI.
        if (call.getCallDetails().getCallConnectedTime() != null) {
            uiLauncher.launch();
            call.getEventTracer().mark(EventTracerConfig.Event.Ui_Launched);
        }
    }

    @Override
    public void onError(Call call, ErrorCode errorCode, int internalErrorCode, String errorDetails) {

    }

    @Override
    public void onRemoteParticipantUpdated(Call call) {

    }

    @Override
    public void onSignalingDTMFResponse(Call call, int sipStatusCode, String sipReasonPhrase) {

    }

    @Override
    public void onMediaDTMFResponse(Call call, boolean success, String message) {

    }
}
