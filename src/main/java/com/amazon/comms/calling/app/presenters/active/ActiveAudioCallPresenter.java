/*
 * Drives the audio-only active call screen: on attach it subscribes to the call's media events, to
 * the remote participant (through the base class) and, when the device config supports smart
 * motion tracking, to the smart motion manager. It then pushes contact text, local mic state and
 * follow-toggle state to the view as those sources report changes. Detach undoes the same
 * registrations, so attach and detach must stay paired. The follow toggle flips the manager's
 * following state and records a metric tagged with the call provider and call id.
 */
package com.amazon.comms.calling.app.presenters.active;

import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

/**
 * Implementation for ActiveAudioCallPresenterContract.
 */
public final class ActiveAudioCallPresenter extends ActiveCallPresenter
    implements ActiveAudioCallPresenterContract, MediaListener, Participant.Listener,
    SmartMotionStatusListener {

  private final ActiveAudioCallViewContract activeCallViewContract;
  private final DeviceCallingService deviceCallingService;
  private final MetricsManager metricsManager;
  /**
   * Stays null when smart motion tracking is unsupported; every use checks for null, so follow
   * toggling and follow status updates simply do nothing on such devices.
   */
  private SmartMotionCommsClientManager smartMotionCommsClientManager;

  /**
   * @param activeCallViewContract  view contract for presenter
   * @param call                    The call object representing the active call
   * @param avsDeviceFacade         To query camera permission and shutter state
   * @param deviceCallingService    To determine whether system media is enabled
   * @param metricsManager          The app metrics manager
   */
  public ActiveAudioCallPresenter(final @NonNull ActiveAudioCallViewContract activeCallViewContract,
      final @NonNull Call call,
      final @NonNull AvsDeviceFacade avsDeviceFacade,
      final @NonNull DeviceCallingService deviceCallingService,
      final @NonNull MetricsManager metricsManager) {
    // The base class stores the call and facade as protected fields, which this class reads
    // directly instead of keeping its own copies.
    super(activeCallViewContract, call, avsDeviceFacade);
    this.activeCallViewContract = activeCallViewContract;
    this.deviceCallingService = deviceCallingService;

    // Checked once at construction, so a later change in device config does not add or drop the
    // manager for this presenter.
    if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
      smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
    }
    this.metricsManager = metricsManager;
  }

  @Override
  public void onPresenterAttached() {
    // The base shows a plain endpoint description; setContactDetails runs after it so the
    // camera-dependent text overwrites it rather than the reverse.
    super.onPresenterAttached();
    // Needed for onMediaStatusUpdated to reach the view; the matching unregister in
    // onPresenterDetached must not be skipped.
    call.registerMediaListener(this);
    setContactDetails(call.getRemoteParticipant());
    if (smartMotionCommsClientManager != null) {
      smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
    }
  }

  @Override
  public void onPresenterDetached() {
    super.onPresenterDetached();
    call.unregisterMediaListener(this);
    if (smartMotionCommsClientManager != null) {
      smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
    }
  }

  @Override
  public void toggleKeypadVisibility() {
    final String callProvider = call.getProvider();
    // Only A2A and Skype calls (compared case-insensitively) reach the view call; for any other or
    // null provider the method does nothing.
    if ("A2A".equalsIgnoreCase(callProvider) || "Skype".equalsIgnoreCase(callProvider)) {
      activeCallViewContract.toggleKeypadVisibility(false);
    }
  }

  @Override
  public void toggleFollow() {
    if (smartMotionCommsClientManager != null) {
      // Reads the current state and requests the opposite; the counter name records which way it
      // went, so turning following on yields GUIFollowToggleOn.
      if (smartMotionCommsClientManager.isFollowingEnabled()) {
        smartMotionCommsClientManager.disableFollowing();
        recordMetric("Comms", "GUIFollowToggleOff");
      } else {
        smartMotionCommsClientManager.enableFollowing(true);
        recordMetric("Comms", "GUIFollowToggleOn");
      }
    }
  }


  @Override
  public void onUpdated(final @NonNull Participant participant) {
    // Replaces the base version without calling super, so on updates showContactName is not called
    // again and the view gets only the formatted description.
    setContactDetails(participant);
  }

  @Override
  public void onMediaStatusUpdated(@NonNull Call call,
      @NonNull Call.Side side,
      @NonNull MediaStatus mediaStatus,
      @NonNull MediaStateChangeTrigger mediaStateChangeTrigger) {
    // Remote-side changes are ignored; only the local audio flag is shown, for example after
    // toggleMic flips it.
    if (side == Call.Side.Local) {
      activeCallViewContract.showLocalUIState(mediaStatus.isLocalAudioEnabled());
    }
  }

  @Override
  public void onFollowingStatusUpdated(boolean isFollowing) {
    // Camera permission, shutter state and system media are queried fresh on each callback, so the
    // button reflects them at that moment, not at attach time.
    activeCallViewContract.setFollowToggleButtonState(isFollowing,
        deviceCallingService.isSystemMediaEnabled(),
        avsDeviceFacade.isCameraPermitted(),
        avsDeviceFacade.isCameraShutterCovered());
  }

  /**
   * Adds the counter, attaches provider and call id only when non-empty, increments by 1.0, then
   * records; with provider A2A and a call id, both metadata entries are added before recording.
   */
  private void recordMetric(@NonNull final String metricName, @NonNull final String metricCounterName) {
    if (metricsManager != null) {
      metricsManager.addCounter(metricName, metricCounterName);

      final String callProvider = call.getProvider();
      final String callId = call.getCallId();
      if (!Strings.isNullOrEmpty(callProvider)) {
        metricsManager.addMetadata(metricName, "CallProvider", callProvider);
      }
      if (!Strings.isNullOrEmpty(callId)) {
        metricsManager.addMetadata(metricName, "CallId", callId);
      }
      metricsManager.incrementCounter(metricName, metricCounterName, 1.0);
      metricsManager.record(metricName);
    }
  }

  private void setContactDetails(final @NonNull Participant participant) {
    // The name always comes from the call's remote participant, while the description comes from
    // the participant passed in; without camera permission no description is shown.
    if (avsDeviceFacade.isCameraPermitted()) {
      activeCallViewContract.showFormattedContactDescription(call.getRemoteParticipant().getName(),
          participant.getEndpointDescription());
    } else {
      activeCallViewContract.showFormattedContactDescriptionWhenCameraNotPermitted(
          call.getRemoteParticipant().getName());
    }
  }

  /**
   * This and the callbacks below have empty bodies, so the audio screen takes no action on frames,
   * resolution, stats, effects, camera switches or DTMF tones.
   */
  @Override
  public void onFirstFrameReceived(@NonNull Call.Side side) {

  }

  @Override
  public void onFirstFrameRendered(@NonNull Call.Side side) {

  }

  @Override
  public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {

  }

  @Override
  public void onLocalFrameResolutionChanged(int width, int height, int rotation) {

  }

  @Override
  public void onMediaStatsUpdated(Call call) {

  }

  @Override
  public void onVideoEffectChanged(Call call) {

  }

  @Override
  public void onCameraSwitchDone(boolean isFrontCamera) {

  }

  @Override
  public void onCameraSwitchError(String errorDescription) {

  }

  @Override
  public void onDtmfTonesSent(Call call, String dtmfTone, int toneLengthMs, int gapLengthMs) {

  }

  /**
   * Intelligent motion changes are ignored here; only following status affects the view.
   */
  @Override
  public void onIntelligentMotionStatusUpdated(final boolean isIntelligentMotionEnabled) {

  }
}
