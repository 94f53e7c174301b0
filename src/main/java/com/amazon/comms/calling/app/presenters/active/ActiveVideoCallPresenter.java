/*
 * Drives the active video call screen by reading media status from the call, system media state
 * from the calling service and camera permission and shutter state from the device facade, then
 * pushing them to the view contract. onPresenterAttached registers the presenter as media
 * listener, lifecycle listener and, when smart motion tracking is supported, smart-motion status
 * listener; it then paints the initial UI and may start the drop-in defrost timer.
 * onPresenterDetached unregisters the same listeners, so the two calls must stay paired. Between
 * them, media updates, first-frame events and visibility changes repaint local or remote state. A
 * thermal flag shared across media callbacks switches updates to a thermal video-disabled UI, and
 * follow toggling goes through the smart-motion manager and records a counter metric.
 */
package com.amazon.comms.calling.app.presenters.active;

import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveVideoCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveVideoCallViewContract;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.Call.Side;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DropInController;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Presenter for active calls with video
 */
public class ActiveVideoCallPresenter extends ActiveCallPresenter implements
    CallingActivityLifeCycle.LifeCycleNotification,
    ActiveVideoCallPresenterContract, MediaListener, SmartMotionStatusListener
{
    /**
     * Same object as the view handed to the superclass, kept here with its video-specific contract
     * type.
     */
    private final ActiveVideoCallViewContract activeCallViewContract;
    private final Call deviceCall;
    private final DeviceCallingService deviceCallingService;
    private final AvsDeviceFacade deviceFacade;
    private final MetricsManager metricsManager;
    private final DropInController dropInController;
    // Flipped on every thermal event; while set, media updates show the thermal video-disabled UI
    private boolean deviceUnderThermalEvent;
    /**
     * Stays null unless the device config reports smart motion tracking support; every use below
     * checks for null first.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    /**
     * Instantiates a new active video call presenter
     *
     * @param view        View contract to display controls in the active call views
     * @param activeCall  Call object for the current active call
     * @param deviceFacade The AVS Device Facade
     * @param deviceCallingService The device calling service
     * @param metricsManager The metric manager
     */
    public ActiveVideoCallPresenter(ActiveVideoCallViewContract view, Call activeCall, AvsDeviceFacade deviceFacade,
                                    DeviceCallingService deviceCallingService,
                                    MetricsManager metricsManager)
    {
        super(view, activeCall, deviceFacade);

        activeCallViewContract = view;
        deviceCall = activeCall;
        this.deviceFacade = deviceFacade;
        this.deviceCallingService = deviceCallingService;
        this.deviceUnderThermalEvent = false;

        // Devices without smart motion tracking never get the manager, so listener registration,
        // follow toggling and follow button updates are all skipped for them.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported())
        {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        // Taken from the call once at construction; it is used only to start the defrost timer on
        // attach.
        this.dropInController = activeCall.getDropInController();
        this.metricsManager = metricsManager;
    }

    @Override
    public final void onPresenterAttached()
    {
        super.onPresenterAttached();

        // The duration timer starts from the call's details at attach time, not at construction.
        activeCallViewContract.startCallDurationTimer(deviceCall.getCallDetails());

        // Watch for media state changes
        deviceCall.registerMediaListener(this);

        // Register for activity lifecycle notifications
        CallingSingleton callingSingleton = CallingSingleton.getInstance();
        // Must be matched by the unregister in onPresenterDetached, or lifecycle callbacks keep
        // reaching a presenter whose view is gone.
        callingSingleton.activityLifeCycle.registerAsListener(this);

        // Initialize UI with underlying state
        MediaStatus currentState = deviceCall.getMediaStatus();
        // Snapshot of the flags used to paint the local UI: call video, system media, camera
        // permission and shutter covered, combined below with shutter presence and smart motion
        // support from the device config.
        boolean callVideoEnabled = currentState.isLocalVideoEnabled();
        boolean systemVideoEnabled = deviceCallingService.isSystemMediaEnabled();
        boolean fccVideoPermitted = deviceFacade.isCameraPermitted();
        boolean cameraShutterCovered = deviceFacade.isCameraShutterCovered();

        activeCallViewContract.showLocalUIState(currentState.isLocalAudioEnabled(), callVideoEnabled,
                systemVideoEnabled, fccVideoPermitted,
                callingSingleton.deviceConfig.isCameraShutterPresent(), cameraShutterCovered,
                callingSingleton.deviceConfig.isSmartMotionTrackingSupported());

        // Remote video is off, so show the remote state right away
        if (!currentState.isRemoteVideoEnabled())
        {
            // Only the video-off case is painted here; when remote video is on, the remote UI
            // waits for onFirstFrameReceived with the remote side.
            activeCallViewContract.showRemoteUIState(currentState.isRemoteAudioEnabled(),
                    currentState.isRemoteVideoEnabled());
        }

        if (smartMotionCommsClientManager != null)
        {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
            // The follow button reflects the manager's current following state together with the
            // same system, camera permission and shutter flags used for the local UI.
            activeCallViewContract.setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled(),
              systemVideoEnabled, fccVideoPermitted, cameraShutterCovered);
        }

        // Start the defrost timer for drop-in calls that originated on the remote side
        if (this.deviceCall.isDropInCall() && this.deviceCall.getOrigin() == Call.Side.Remote)
        {
            // Only drop-in calls whose origin is the remote side start the timer, that is when
            // this device is the one being dropped in on.
            this.dropInController.startDefrostTimer(this.deviceCall);
        }
    }

    @Override
    public final void onPresenterDetached()
    {
        super.onPresenterDetached();

        // Removes exactly the listeners added in onPresenterAttached; the lifecycle registration
        // is dropped last.
        deviceCall.unregisterMediaListener(this);

        if (smartMotionCommsClientManager != null)
        {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }

        CallingSingleton callingSingleton = CallingSingleton.getInstance();
        callingSingleton.activityLifeCycle.unregisterAsListener(this);
    }

    // IMPLEMENT ActiveVideoCallPresenterContract
    @Override
    public final void showTransientPanel()
    {
        // Panel content depends only on whether remote video is currently enabled in the call's
        // media status.
        activeCallViewContract.showTransientPanelForRemoteVideoStatus(
                deviceCall.getMediaStatus().isRemoteVideoEnabled());
    }

    @Override
    public final void hideTransientPanel()
    {
        // Hiding the panel is done by switching the view back to the remote call data for the
        // current remote video state.
        activeCallViewContract.showRemoteCallData(deviceCall.getMediaStatus().isRemoteVideoEnabled());
    }

    @Override
    public final void toggleVideo()
    {
        MediaStatus currentState = deviceCall.getMediaStatus();
        // Requests the inverse of the current local video state; this method does not touch the
        // view itself.
        deviceCall.setLocalVideoState(!currentState.isLocalVideoEnabled());
    }

    @Override
    public final void toggleFollow()
    {
        if (smartMotionCommsClientManager != null)
        {
            // Decides from the manager's own following state rather than the button, then records
            // GUIFollowToggleOff or GUIFollowToggleOn after the change is requested.
            if (smartMotionCommsClientManager.isFollowingEnabled())
            {
                smartMotionCommsClientManager.disableFollowing();
                recordMetric("Comms", "GUIFollowToggleOff");
            }
            else
            {
                smartMotionCommsClientManager.enableFollowing(true);
                recordMetric("Comms", "GUIFollowToggleOn");
            }
        }
    }

    // IMPLEMENT MediaListener
    @Override
    @Log
    @Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", stop = true)
    public void onMediaStatusUpdated(final Call call, final Side callSide, final MediaStatus mediaStatus,
                                     final MediaStateChangeTrigger mediaStatusChange)
    {
        // The assert only reports a mismatched call id; the explicit id checks below still filter
        // the event.
        DebugAssert.expect(deviceCall.getCallId().equals(call.getCallId()),
                "Unexpected call id : " + call.getCallId());

        if (mediaStatusChange == MediaStateChangeTrigger.THERMAL_EVENT
                && deviceCall.getCallId().equals(call.getCallId()))
        {
            // The flag flips on each thermal event for this call. Example: the first thermal event
            // sets it to true and the update goes to the thermal handler; the second sets it back
            // to false, so that same update falls through to the normal local or remote repaint.
            deviceUnderThermalEvent = !deviceUnderThermalEvent;
        }

        if (!deviceCall.getCallId().equals(call.getCallId()))
        {
            // Event for another call not our own.
            return;
        }

        // While the flag is set, every update is sent to the thermal handler, which acts only on
        // THERMAL_EVENT triggers, so other media changes leave the UI untouched until the flag
        // clears.
        if (!deviceUnderThermalEvent)
        {
            // Handle media state changed by the local side
            if (callSide == Side.Local)
            {
                // System media, camera permission and shutter state are read live at each update
                // rather than taken from the media status.
                activeCallViewContract.showLocalUIState(mediaStatus.isLocalAudioEnabled(),
                        mediaStatus.isLocalVideoEnabled(), deviceCallingService.isSystemMediaEnabled(),
                        deviceFacade.isCameraPermitted(), CallingSingleton.getInstance().deviceConfig
                                .isCameraShutterPresent(), deviceFacade.isCameraShutterCovered(),
                        CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported());
            }
            else if (callSide == Side.Remote)
            {
                // Remote side turned its video off: show the remote state
                if (!mediaStatus.isRemoteVideoEnabled())
                {
                    // As on attach, the remote UI is repainted here only when remote video is off.
                    activeCallViewContract.showRemoteUIState(mediaStatus.isRemoteAudioEnabled(),
                                                             mediaStatus.isRemoteVideoEnabled());
                }
            }
        }
        else
        {
            setCallStatusForMediaStateChangeTrigger(callSide, mediaStatusChange);
        }
    }

    @Override
    public void onVideoEffectChanged(Call call)
    {
        // Only handled for drop-in calls
        if (call.isDropInCall())
        {
            // Preconditions.checkArgument throws IllegalArgumentException for a drop-in call whose
            // origin is not the remote side; non-drop-in calls skip the whole block.
            Preconditions.checkArgument(call.getOrigin() == Side.Remote,
                                        "Video effect changed should only be on the Callee Side");

            // Reads status from the call passed in, not from the presenter's own call field.
            MediaStatus currentState = call.getMediaStatus();
            boolean callVideoEnabled = currentState.isLocalVideoEnabled();
            boolean systemVideoEnabled = deviceCallingService.isSystemMediaEnabled();
            boolean fccVideoPermitted = deviceFacade.isCameraPermitted();
            boolean cameraShutterCovered = deviceFacade.isCameraShutterCovered();

            activeCallViewContract.showLocalUIState(
                currentState.isLocalAudioEnabled(), callVideoEnabled,
                systemVideoEnabled, fccVideoPermitted,
                CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent(),
                cameraShutterCovered,
                CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported());
        }
    }

    @Override
    public void onFirstFrameReceived(Side side)
    {
        // A remote first frame repaints the remote UI, which is where the video-on remote state
        // gets shown; any other side value takes the local branch.
        MediaStatus currentState = deviceCall.getMediaStatus();

        if (side == Side.Remote)
        {
            activeCallViewContract.showRemoteUIState(currentState.isRemoteAudioEnabled(),
                    currentState.isRemoteVideoEnabled());
        }
        else
        {
            activeCallViewContract.showLocalUIState(currentState.isLocalAudioEnabled(),
                    currentState.isLocalVideoEnabled(), deviceCallingService.isSystemMediaEnabled(),
                    deviceFacade.isCameraPermitted(),
                    CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent(),
                    deviceFacade.isCameraShutterCovered(),
                    CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported());
        }
    }

    /* Activity Lifecycle */

    @Override
    public void onForeground()
    {
        // NoOp
    }

    @Override
    public void onBackground()
    {
        // NoOp
    }

    @Override
    public void onVisible()
    {
        // Re-reads every local flag so the local UI matches current call, system and camera state
        // when the activity becomes visible.
        MediaStatus currentState = deviceCall.getMediaStatus();

        activeCallViewContract.showLocalUIState(currentState.isLocalAudioEnabled(),
                currentState.isLocalVideoEnabled(), deviceCallingService.isSystemMediaEnabled(),
                deviceFacade.isCameraPermitted(),
                CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent(),
                deviceFacade.isCameraShutterCovered(),
                CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported());
    }

    @Override
    public void onHidden()
    {
        // Hide the transient panel while the activity is hidden
        activeCallViewContract.hideTransientPanel();
    }

    @Override
    public void onFollowingStatusUpdated(boolean isFollowEnabled)
    {
        // The new following state is combined with live system media, camera permission and
        // shutter values rather than cached ones.
        activeCallViewContract.setFollowToggleButtonState(isFollowEnabled, deviceCallingService.isSystemMediaEnabled(),
          deviceFacade.isCameraPermitted(), deviceFacade.isCameraShutterCovered());
    }
    @Log
    private void setCallStatusForMediaStateChangeTrigger(Side callSide, MediaStateChangeTrigger mediaStatusChange)
    {
        if (mediaStatusChange == MediaStateChangeTrigger.THERMAL_EVENT)
        {
            // The video toggle button is set for both sides before the side-specific thermal UI; a
            // side that is neither local nor remote only gets this button update.
            activeCallViewContract.setVideoToggleButtonState(true, false);

            if (callSide == Side.Local)
            {
                // The thermal disabled-video UI receives true for a local-side update and false
                // for a remote-side one.
                activeCallViewContract.showVideoDisabledUiDueToThermalTrigger(true);
            }
            else if (callSide == Side.Remote)
            {
                activeCallViewContract.showVideoDisabledUiDueToThermalTrigger(false);
            }
        }
    }

    /**
     * With a null metrics manager nothing is recorded. Otherwise the counter is added, provider
     * and call id are attached as metadata only when neither is null nor empty, the counter is
     * incremented by one, and the source is recorded.
     */
    private void recordMetric(String timeSource, String metricName)
    {
        if (metricsManager != null)
        {
            metricsManager.addCounter(timeSource, metricName);
            String provider = deviceCall.getProvider();
            String callId = deviceCall.getCallId();
            if (!Strings.isNullOrEmpty(provider))
            {
                metricsManager.addMetadata(timeSource, "CallProvider", provider);
            }
            if (!Strings.isNullOrEmpty(callId))
            {
                metricsManager.addMetadata(timeSource, "CallId", callId);
            }
            metricsManager.incrementCounter(timeSource, metricName, 1.0);
            metricsManager.record(timeSource);
        }
    }

    /**
     * Frame resolution, camera switch, render, stats and DTMF callbacks from the media listener
     * are left empty for this presenter.
     */
    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int orientation)
    {
        // Not applicable to this case
    }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int orientation)
    {
        // Not applicable to this case
    }

    @Override
    public void onCameraSwitchDone(boolean changedCameraDirection)
    {
        // Not applicable to this case
    }

    @Override
    public void onCameraSwitchError(String errorDescription)
    {
        // Not applicable to this case
    }

    @Override
    public void onFirstFrameRendered(Side side)
    {
        // Not applicable to this case
    }

    @Override
    public void onMediaStatsUpdated(Call call)
    {
        // Not applicable to this case
    }

    @Override
    public void onDtmfTonesSent(Call call, String tones, int interToneIntervalMs, int interToneDurationMs)
    {
        // Not applicable to this case
    }

    /**
     * Follow button updates come through onFollowingStatusUpdated instead of this callback.
     */
    @Override
    public void onIntelligentMotionStatusUpdated(boolean motionStatus)
    {
        // NoOp
        // ActiveVideoCallPresenter listens onFollowingStatusUpdated to update follow state of UI
    }
}
