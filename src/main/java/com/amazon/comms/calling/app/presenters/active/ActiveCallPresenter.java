/*
 * Shared base for active call presenters: binds one call to a view, showing the remote
 * participant's name, description and call duration on attach and refreshing name and description
 * when the participant reports changes. Attach and detach register and unregister the presenter as
 * participant listener and mark a caller- or callee-side tracer event chosen by the call's origin.
 * Ending a call broadcasts a local terminate intent before hanging up everywhere.
 */
package com.amazon.comms.calling.app.presenters.active;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveCallViewContract;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
 * Abstract class that exposes common interfaces and data members for
 * active call presenters such as {@link ActiveAudioCallPresenter}.
 */
public abstract class ActiveCallPresenter implements ActiveCallPresenterContract, Participant.Listener,
    MetricsMetadataProvider {

  /**
   * Private, so subclasses keep their own more specific view reference for extra view methods.
   */
  private final ActiveCallViewContract activeCallViewContract;
  protected @NonNull final Call call;
  protected @NonNull final AvsDeviceFacade avsDeviceFacade;

  @NonNull
  protected CommsLogger log = CommsLogger.getLogger(ActiveCallPresenter.class);

  public ActiveCallPresenter(final @NonNull ActiveCallViewContract activeCallViewContract,
      final @NonNull Call call, final @NonNull AvsDeviceFacade avsDeviceFacade) {
    this.activeCallViewContract = activeCallViewContract;
    this.call = call;
    this.avsDeviceFacade = avsDeviceFacade;
  }

  @Override
  public void onPresenterAttached() {
    call.getRemoteParticipant().registerListener(this);
    activeCallViewContract.showContactName(call.getRemoteParticipant().getName());
    activeCallViewContract.showContactDescription(call.getRemoteParticipant().getEndpointDescription());
    activeCallViewContract.showCallDuration(call.getCallDetails());
    // A Local origin selects the Caller event and any other origin the Callee event; detach
    // mirrors this with the Unbound events.
    call.getEventTracer()
        .mark(call.getOrigin() == Call.Side.Local ? EventTracerConfig.Event.Caller_ActiveCallView_Bound
            : EventTracerConfig.Event.Callee_ActiveCallView_Bound);
  }

  @Override
  public void onPresenterDetached() {
    call.getRemoteParticipant().unregisterListener(this);
    call.getEventTracer()
        .mark(call.getOrigin() == Call.Side.Local ? EventTracerConfig.Event.Caller_ActiveCallView_Unbound
            : EventTracerConfig.Event.Callee_ActiveCallView_Unbound);
  }

  @Override
  public final void endCall() {
    // The broadcast goes out within the app through LocalBroadcastManager before the hangup,
    // carrying the call id under the callId extra.
    final Intent intent = new Intent("TERMINATE_CALL_FOR_ALL");
    intent.putExtra("callId", call.getCallId());
    LocalBroadcastManager.getInstance(CallingSingleton.getInstance()
        .mApplication.getApplicationContext())
        .sendBroadcast(intent);
    call.hangup(Call.HangupRequest.Everywhere);
    call.getEventTracer().mark(EventTracerConfig.Event.Gui_EndCall_OnClicked);
  }

  @Override
  public void onUpdated(final @NonNull Participant participant) {
    activeCallViewContract.showContactName(participant.getName());
    activeCallViewContract.showContactDescription(participant.getEndpointDescription());
  }

  @Override
  public void provideMetricsMetadata(String operation, Map dimensions) {
    // Writes the provider under CallProvider, replacing any value already in the dimensions map.
    dimensions.put("CallProvider", call.getProvider());
  }

  @Override
  public final void toggleMic() {
    // Reads the current local audio flag and sets its inverse, so an enabled mic is muted and a
    // muted one enabled.
    MediaStatus mediaStatus = call.getMediaStatus();
    call.setLocalAudioState(!mediaStatus.isLocalAudioEnabled());
  }
}
