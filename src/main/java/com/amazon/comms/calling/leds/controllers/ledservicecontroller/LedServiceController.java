package com.amazon.comms.calling.leds.controllers.ledservicecontroller;

import android.os.Handler;
import android.os.PowerManager;

import com.amazon.comms.calling.leds.LedController;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.log.annotation.Log;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

/**
 * LED controller implementation that is driven by LedService on device.
 */
public class LedServiceController extends LedController {

    /**
     * This field is static, so all instances share the animation passed to the most recently
     * constructed controller.
     */
    private static CallingAnimation callingAnimation;

    /**
     * Delay in milliseconds between removing a call and stopping its animation.
     */
    private static final int END_ANIMATION_WAIT_TIME_MSEC = 250;

    /**
     * Set on accept and cleared on hangup. It lets the end animation play for an accepted call
     * even after disable().
     */
    private boolean callAccepted = false;

    /**
     * Cleared by disable() and set again by every hangup, so disabling lasts only until the
     * current call ends.
     */
    private boolean lightsOn = true;

    /**
     * Creates a controller with a new calling animation.
     */
    public LedServiceController(PowerManager.WakeLock wakeLock) {
        this(wakeLock, new CallingAnimation());
    }

    @VisibleForTesting
    protected LedServiceController(PowerManager.WakeLock wakeLock, CallingAnimation callingAnimationIn) {
        super(wakeLock);
        setCallingAnimation(callingAnimationIn);
    }

    private static void setCallingAnimation(CallingAnimation callingAnimationIn) {
        callingAnimation = callingAnimationIn;
    }

    /**
     * Binds this object to the provided device calling service.
     *
     * @param deviceCallingService the device calling service instance
     */
    @Log
    public void bind(DeviceCallingService deviceCallingService) {
        if (deviceCallingService == null) {
            throw new IllegalArgumentException("deviceCallingService arg must have a non-null value");
        }
        // Calls that existed before binding never reached onCallAdded, so they are registered here
        // directly.
        deviceCallingService.registerListener(this);
        for (Call call : deviceCallingService.getCalls(CallFilters.DEFAULT)) {
            call.registerCallListener(this);
        }
    }

    /**
     * Unbinds this object from the provided device calling service.
     *
     * @param deviceCallingService  device calling service instance
     */
    @Log
    public void unbind(DeviceCallingService deviceCallingService) {
        if (deviceCallingService == null) {
            throw new IllegalArgumentException("deviceCallingService arg must have a non-null value");
        }
        // Mirrors bind, but only calls still listed by the service are unregistered.
        deviceCallingService.unregisterListener(this);
        for (Call call : deviceCallingService.getCalls(CallFilters.DEFAULT)) {
            call.unregisterCallListener(this);
        }
    }


    /**
     * Configure call.
     *
     * @param call the call
     */
    @Override
    public void configureCall(Call call) {

    }

    /**
     * On ringing.
     *
     * @param call the call
     */
    @Override
    public void onRinging(Call call) {
        // Only remotely originated calls show the incoming animation. Local calls already got
        // outbound ringing in onCallAdded.
        if (call.getOrigin() == Call.Side.Remote && lightsOn) {
            callingAnimation.change(CallingAnimation.LedState.CALL_INCOMING);
        }
    }

    /**
     * On early media.
     *
     * @param call the call
     */
    @Override
    public void onEarlyMedia(Call call) {

    }

    /**
     * On accepted.
     *
     * @param call the call
     */
    @Override
    public void onAccepted(Call call) {
        callAccepted = true;
        callingAnimation.change(CallingAnimation.LedState.CALL_CONNECTED);
    }

    /**
     * Signalling DTMF response received.
     *
     * @param call     the call
     * @param reason   the reason
     * @param errorKey the error key
     */
    @Override
    public void onSignalingDTMFResponse(final Call call, final int reason, final String errorKey) {
    }

    /**
     * Media DTMF response received.
     *
     * @param call     the call
     * @param isIncoming  indicates whether the remotely initiated DTMF resulted in a DTMF being sent to the remote side
     * @param errorKey the error key
     */
    @Override
    public void onMediaDTMFResponse(final Call call, final boolean isIncoming, final String errorKey) {

    }

    /**
     * On hangup.
     *
     * @param call       the call
     * @param hangupType the hangup reason
     */
    @Override
    public void onHangup(Call call, HangupReason hangupType) {
        // The end animation is skipped only for a remote call that was never accepted while lights
        // are disabled.
        if (lightsOn || (call != null && call.getOrigin() == Call.Side.Local) || callAccepted) {
            callingAnimation.change(CallingAnimation.LedState.CALL_CONNECTED_END);
        }
        // Resets per-call state so the next call starts with lights enabled and not accepted.
        lightsOn = true;
        callAccepted = false;
    }

    /**
     * On error.
     *
     * @param call           the call or null if no specific call is associated with the error
     * @param errorCode      the error code for the error
     * @param errorTitleKey  the key for the error title in the currently loaded translations
     * @param errorDetailKey the key for the error detail in the currently loaded translations
     */
    @Override
    public void onError(final Call call, final ErrorCode errorCode, final int errorTitleKey, final String errorDetailKey) {
        // Any error is handled like a hangup: the end animation may play and both flags reset.
        onHangup(call, HangupReason.Unknown);
    }

    /**
     * On reconnect.
     *
     * @param call              the call
     * @param mediaStatusUpdate the media status update
     * @param isResumed         is call resumed?
     * @param errorKey          the error key
     */
    @Override
    public void onReconnect(Call call, boolean mediaStatusUpdate, boolean isResumed, String errorKey) {

    }

    /**
     * On state changed.
     *
     * @param deviceCallingService the device calling service
     * @param newState             the new state
     */
    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State newState) {

    }

    /**
     * On auth token expiring.
     *
     * @param deviceCallingService   the device calling service
     * @param tokenExpirationSeconds the token expiration seconds
     */
    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long tokenExpirationSeconds) {

    }

    /**
     * On call added.
     *
     * @param call the call
     */
    @Override
    public void onCallAdded(Call call) {
        // This acquire is paired with the release in onCallRemoved.
        acquireWakeLock();
        // Registering lets this call's ringing, accept and hangup events reach this controller.
        call.registerCallListener(this);
        if (call.getOrigin() == Call.Side.Local) {
            callingAnimation.change(CallingAnimation.LedState.CALL_OUTBOUND_RINGING);
        }
    }

    /**
     * On call removed.
     *
     * @param call the call
     */
    @Override
    public void onCallRemoved(Call call) {
        call.unregisterCallListener(this);
        // Stop the animation and release the wake lock after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callingAnimation.stop();
                releaseWakeLock();
            }
        }, END_ANIMATION_WAIT_TIME_MSEC);
    }

    /**
     * Turn off the light.
     */
    @Override
    public void disable() {
        lightsOn = false;
    }

    /**
     * Callback which occurs when remote participant information is updated
     *
     * @param call the call
     */
    @Override
    public void onRemoteParticipantUpdated(final Call call) {

    }

    /**
     * Sets the initial state.
     * @param deviceCallingService the device calling service instance
     */
    @Override
    public void setInitialState(DeviceCallingService deviceCallingService) {
        // Nothing to restore when the service is uninitialized or has no calls.
        if (deviceCallingService.getState() == DeviceCallingService.State.Uninitialized || deviceCallingService.getCalls(CallFilters.DEFAULT).isEmpty()) {
            return;
        }
        // More than one call throws IllegalArgumentException.
        Preconditions.checkArgument(deviceCallingService.getCalls(CallFilters.DEFAULT).size() == 1,
                "There must only be 1 call in the list on initial transition");
        Call activeCall = deviceCallingService.getCalls(CallFilters.DEFAULT).get(0);
        activeCall.acknowledgeCall();

        // Each branch that acquires the wake lock relies on onCallRemoved to release it. A call
        // already Complete gets neither a wake lock nor an animation.
        if (activeCall.getState() == Call.State.Active) {
            acquireWakeLock();
            callingAnimation.change(CallingAnimation.LedState.CALL_CONNECTED);
        } else if (activeCall.getOrigin() == Call.Side.Local && activeCall.getState() != Call.State.Complete) {
            acquireWakeLock();
            callingAnimation.change(CallingAnimation.LedState.CALL_OUTBOUND_RINGING);
        } else if (activeCall.getOrigin() == Call.Side.Remote && activeCall.getState() != Call.State.Complete) {
            acquireWakeLock();
            // Drop-in calls and disabled lights keep the wake lock but show no incoming animation.
            if (!activeCall.isDropInCall() && lightsOn) {
                callingAnimation.change(CallingAnimation.LedState.CALL_INCOMING);
            }
        }
    }
}
