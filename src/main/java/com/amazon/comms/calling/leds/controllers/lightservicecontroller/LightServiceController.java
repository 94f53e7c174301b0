/*
 * Turns a device light on or off during a call according to the local media state, using a
 * LightManager built for the video-streaming operation. When a call is added it takes the wake
 * lock and subscribes to that call's media updates. Media updates are cached, but they only drive
 * the light once the call has been accepted, and accepting replays the cached status through
 * updateLed. Removing a call turns the light off, clears the cached state, unsubscribes and
 * releases the wake lock, while most other callbacks do nothing.
 */
package com.amazon.comms.calling.leds.controllers.lightservicecontroller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import com.amazon.android.service.lightcontroller.LightManager;
import com.amazon.android.service.lightcontroller.models.Operation;
import com.amazon.comms.calling.leds.LedController;
import com.amazon.comms.calling.leds.exception.LedControllerException;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;

import java.util.Locale;

/**
 * LED controller implementation that is driven by LightService on device.
 */
public class LightServiceController extends LedController implements MediaListener{
    private static final String TAG = LightServiceController.class.getCanonicalName();
    /**
     * System feature the constructor requires; without it no instance can be created.
     */
    private static final String LIGHT_SERVICE_SYSTEM_FEATURE = "com.fireos.sdk.light_controller_service";

    private LightManager lightManager;

    /**
     * Mirrors the last command sent to lightManager, so updateLed only calls turnOn or turnOff
     * when the wanted state differs from it.
     */
    private boolean isLedLightOn;

    /**
     * Set by onAccepted and cleared by onCallRemoved; while false, media updates are cached but
     * not applied.
     */
    private boolean isCallAccepted;

    /**
     * Null until the first media update and again after onCallRemoved; while null, updateLed makes
     * no change.
     */
    private MediaStatus latestMediaStatus;


    public LightServiceController(Context applicationContext, PowerManager.WakeLock wakeLock) {
        super(wakeLock);
        PackageManager packageManager = applicationContext.getPackageManager();
        Log.i(TAG, "LightService Controller is initialized");
        // The check runs before lightManager is built, so a missing feature ends construction with
        // LedControllerException and no light manager is created.
        if (!packageManager.hasSystemFeature(LIGHT_SERVICE_SYSTEM_FEATURE)) {
            Log.wtf(TAG, String.format(Locale.US, "System feature %s is not available", LIGHT_SERVICE_SYSTEM_FEATURE));
            throw new LedControllerException(String.format(Locale.US, "System feature %s is not available", LIGHT_SERVICE_SYSTEM_FEATURE));
        }

        lightManager = LightManager.builder().setOperation(Operation.VIDEO_STREAMING).build();
    }

    @Override
    public void onCallAdded(Call call) {
        // Each added call takes the wake lock, and onCallRemoved releases it.
        acquireWakeLock();
        Log.i(TAG, "Registering LightServiceController as MediaListener");
        call.registerMediaListener(this);
    }

    @Override
    public void onCallRemoved(Call call) {
        Log.i(TAG, "Turning led light off");
        // The light and all three cached fields are reset, so the next call starts with the light
        // off, unaccepted and with no media status.
        lightManager.turnOff();
        isLedLightOn = false;
        isCallAccepted = false;
        latestMediaStatus = null;
        Log.d(TAG, "UnRegistering LightServiceController as MediaListener");
        call.unregisterMediaListener(this);
        releaseWakeLock();

    }

    @Override
    public void disable() {
        // The light is turned off and the wake lock released, but isLedLightOn, isCallAccepted and
        // latestMediaStatus keep their values.
        Log.i(TAG, "Turning light off from disable");
        lightManager.turnOff();
        releaseWakeLock();
    }

    @Override
    public void configureCall(Call call) {

    }

    @Override
    public void onRinging(Call call) {

    }

    @Override
    public void onEarlyMedia(Call call) {

    }

    @Override
    public void onAccepted(Call call) {
        Log.d(TAG, "Updating callAccepted state");
        isCallAccepted = true;
        // A media status that arrived before the call was answered was cached, and this call
        // applies it now; if none has arrived yet, updateLed returns without a change.
        updateLed();
    }

    @Override
    public void onSignalingDTMFResponse(final Call call, final int reason, final String errorKey) {

    }

    @Override
    public void onMediaDTMFResponse(final Call call, final boolean isIncoming, final String errorKey) {

    }

    @Override
    public void onHangup(Call call, HangupReason hangupType) {

    }

    @Override
    public void onError(final Call call, final ErrorCode errorCode, final int errorTitleKey, final String errorDetailKey) {

    }

    @Override
    public void onReconnect(Call call, boolean mediaStatusUpdate, boolean isResumed, String errorKey) {

    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State newState) {

    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long tokenExpirationSeconds) {

    }

    @Override
    public void onRemoteParticipantUpdated(final Call call) {
    }

    @Override
    public void onVideoEffectChanged(final Call call) {
    }

    /**
     * Sets the initial state.
     *
     * @param deviceCallingService the device calling service instance
     */
    @Override
    public void setInitialState(final DeviceCallingService deviceCallingService) {

    }

    @Override
    public void onMediaStatsUpdated(Call call) {
    }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {
    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int errorTitleKey, String errorDetailKey) {
    }

    @Override
    public void onDtmfTonesSent(Call call, String dtmf, int duration, int gap) {

    }

    @Override
    public void onCameraSwitchDone(boolean isFrontFacing) {
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
    }


    /**
     * On media status update.
     *
     * @param call              - the call
     * @param origin            - side that initiated the update
     * @param mediaStatusUpdate - the media status that should be used to produce the UI update
     * @param mediaChange       - the media state change event that should be reflected in stats
     */
    @Override
    public void onMediaStatusUpdated(Call call, Call.Side origin, MediaStatus mediaStatusUpdate, MediaStateChangeTrigger mediaChange) {
        Log.i(TAG, "MediaStatusUpdate is triggered: " + mediaStatusUpdate);
        // The status is stored even before the call is accepted, so that onAccepted can apply it
        // later.
        latestMediaStatus = mediaStatusUpdate;
        if (!isCallAccepted) {
            Log.i(TAG, "Call is not answered yet so ignoring mediaStatus");
            return;
        }

        updateLed();
    }

    private void updateLed() {
        if (latestMediaStatus == null) {
            Log.i(TAG, "MediaStatusUpdate is not triggered yet. So ignoring updateLED request");
            return;
        }

        // The light should be on while either local video or local audio is enabled. For example,
        // video off and audio on gives true, and both off gives false.
        boolean shouldTurnLedOn = latestMediaStatus.isLocalVideoEnabled() || latestMediaStatus.isLocalAudioEnabled();
        Log.d(TAG, String.format(Locale.US, "Checking if we should update Led, current ledStatus : %s, shouldTurnLed: %s",
                isLedLightOn, shouldTurnLedOn));
        // Only a change calls lightManager. If the light is already on, a second update that still
        // wants it on does nothing.
        if (shouldTurnLedOn && !isLedLightOn) {
            Log.i(TAG, "Turning led light on");
            lightManager.turnOn();
            isLedLightOn = true;
        } else if (!shouldTurnLedOn && isLedLightOn) {
            Log.i(TAG, "Turning led light off");
            lightManager.turnOff();
            isLedLightOn = false;
        }
    }
}
