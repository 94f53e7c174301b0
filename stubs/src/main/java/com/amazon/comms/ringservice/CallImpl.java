/*
 * Stand-in for the calling engine's call (SIP signalling with WebRTC media), not the real thing:
 * no SIP message is sent and no media flows. The call keeps its state and media status in memory,
 * changes them in answer to the app's own calls and to the far side's (its answer, its hangup), and
 * tells its listeners each change.
 */
package com.amazon.comms.ringservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.CameraEventsListener;
import com.amazon.comms.calling.service.CameraPreSwitchListener;
import com.amazon.comms.calling.service.DataChannelConfiguration;
import com.amazon.comms.calling.service.DataChannelDTO;
import com.amazon.comms.calling.service.DataChannelEvent;
import com.amazon.comms.calling.service.DataChannelEventListener;
import com.amazon.comms.calling.service.DropInController;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStats;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.calling.service.RealTimeTextListener;
import com.amazon.comms.calling.service.TimeoutRule;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.util.ListenerSet;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallImpl implements Call {
    private static final String TAG = "CallImplStandIn";

    private final DeviceCallingServiceImpl service;
    private final String callId;
    private final String provider;
    private final Side origin;
    private final boolean dropIn;
    private final boolean videoRequested;
    private final boolean realTimeTextRequested;
    private final EventTracer eventTracer;
    private final ParticipantImpl localParticipant;
    private final ParticipantImpl remoteParticipant;
    private final List<String> dataChannelLabels = new ArrayList<>();
    private final Map<String, String> outgoingHeaders = new HashMap<>();
    private final CallDetails callDetails = new CallDetails();
    private final DropInController dropInController = new DropInController();
    private final WebRTCViewRenderer localViewRenderer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<State, TimeoutRule> stateTransitionTimeouts;

    private final ListenerSet<CallListener> callListeners = new ListenerSet<>();
    private final ListenerSet<MediaListener> mediaListeners = new ListenerSet<>();
    private final ListenerSet<CameraEventsListener> cameraEventsListeners = new ListenerSet<>();
    private final ListenerSet<CameraPreSwitchListener> cameraPreSwitchListeners = new ListenerSet<>();
    private final ListenerSet<DataChannelEventListener> dataChannelListeners = new ListenerSet<>();
    private final ListenerSet<RealTimeTextListener> realTimeTextListeners = new ListenerSet<>();

    private State state = State.Created;
    private boolean accepted;
    private VideoEffect videoEffect = VideoEffect.None;
    /** What the app asked for; the media status also depends on permission and the device. */
    private boolean localAudioRequested = true;
    private boolean localVideoRequested;
    private boolean localVideoPermitted = true;
    private MediaStatus mediaStatus;
    private String cameraName;
    private int audioOutputDevice = -1;
    private int dtmfTonesSent;
    private long realTimeTextBytesSent;
    private long dataChannelBytesSent;

    CallImpl(DeviceCallingServiceImpl service, Context context, String callId, String provider, Side origin,
             boolean dropIn, boolean videoRequested, boolean realTimeTextRequested, EventTracer eventTracer,
             ParticipantImpl localParticipant, ParticipantImpl remoteParticipant,
             List<DataChannelConfiguration> dataChannels, Map<State, TimeoutRule> stateTransitionTimeouts) {
        this.service = service;
        this.callId = callId;
        this.provider = provider;
        this.origin = origin;
        this.dropIn = dropIn;
        this.videoRequested = videoRequested;
        this.realTimeTextRequested = realTimeTextRequested;
        this.eventTracer = eventTracer;
        this.localParticipant = localParticipant;
        this.remoteParticipant = remoteParticipant;
        this.stateTransitionTimeouts = stateTransitionTimeouts;
        this.localViewRenderer = new WebRTCViewRenderer(context);
        if (dataChannels != null) {
            for (DataChannelConfiguration channel : dataChannels) {
                dataChannelLabels.add(channel.getLabel());
            }
        }
        // An outgoing call sends video from the start when it asked for it.
        this.localVideoRequested = origin == Side.Local && videoRequested;
        this.mediaStatus = computeMediaStatus();
        this.callDetails.setCallStartTime(DateTime.now());
        startTimeout(State.Created);
    }

    // ---- what the service does to the call ----

    void setRinging() {
        if (state != State.Created) {
            return;
        }
        state = State.Ringing;
        startTimeout(State.Ringing);
        callListeners.notify(new ListenerSet.Notifier<CallListener>() {
            @Override
            public void notify(CallListener listener) {
                listener.onRinging(CallImpl.this);
            }
        });
    }

    /** Ends the call for the given reason, tells the call listeners, and has the service remove it. */
    void end(final HangupReason reason) {
        if (state == State.Complete) {
            return;
        }
        state = State.Complete;
        handler.removeCallbacksAndMessages(null);
        callDetails.setCallCompletedTime(DateTime.now());
        for (String label : dataChannelLabels) {
            notifyDataChannelState(label, "CLOSED");
        }
        callListeners.notify(new ListenerSet.Notifier<CallListener>() {
            @Override
            public void notify(CallListener listener) {
                listener.onHangup(CallImpl.this, reason);
            }
        });
        service.removeCall(this);
    }

    /** The device's media capabilities or permissions changed: recompute and report. */
    void updateMedia(MediaStateChangeTrigger trigger) {
        reportLocalMedia(trigger);
    }

    /** The far side answers an outgoing call that is placed or ringing (a 200 OK to its INVITE). */
    void answered() {
        if (origin != Side.Local || (state != State.Created && state != State.Ringing)) {
            Log.w(TAG, "answer ignored: call " + callId + " is " + origin + " and " + state);
            return;
        }
        connect();
    }

    void reconnected(boolean mediaRelayChanged) {
        callListeners.notify(new ListenerSet.Notifier<CallListener>() {
            @Override
            public void notify(CallListener listener) {
                listener.onReconnect(CallImpl.this, true, mediaRelayChanged, null);
            }
        });
    }

    /** How long media was connected, in milliseconds (0 if the call was never answered). */
    long getConnectedDurationMs() {
        if (callDetails.getCallConnectedTime() == null) {
            return 0;
        }
        final DateTime end = callDetails.getCallCompletedTime() != null ? callDetails.getCallCompletedTime() : DateTime.now();
        return end.getMillis() - callDetails.getCallConnectedTime().getMillis();
    }

    public WebRTCViewRenderer getLocalViewRenderer() {
        return localViewRenderer;
    }

    public WebRTCViewRenderer getRemoteViewRenderer() {
        return service.getRemoteViewRenderer();
    }

    // ---- Call ----

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public Side getOrigin() {
        return origin;
    }

    @Override
    public boolean isDropInCall() {
        return dropIn;
    }

    @Override
    public boolean isCheckInCall() {
        return false;
    }

    @Override
    public boolean isVideoRequested() {
        return videoRequested;
    }

    @Override
    public boolean isAccepted() {
        return accepted;
    }

    @Override
    public Participant getLocalParticipant() {
        return localParticipant;
    }

    @Override
    public Participant getRemoteParticipant() {
        return remoteParticipant;
    }

    @Override
    public CallDetails getCallDetails() {
        return callDetails;
    }

    @Override
    public EventTracer getEventTracer() {
        return eventTracer;
    }

    @Override
    public Map<String, String> getOutgoingHeaders() {
        return outgoingHeaders;
    }

    @Override
    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    /** The stand-in's own figures, as one report: what it was asked to do with the media. */
    @Override
    public MediaStats getMediaStats() {
        final Map<String, String> report = new LinkedHashMap<>();
        report.put("timestamp", Long.toString(System.currentTimeMillis()));
        report.put("id", callId);
        report.put("type", "call");
        report.put("state", state.name());
        report.put("camera", String.valueOf(cameraName));
        report.put("audioOutputDevice", Integer.toString(audioOutputDevice));
        report.put("volume", Float.toString(service.getVolume()));
        report.put("dtmfTonesSent", Integer.toString(dtmfTonesSent));
        report.put("realTimeTextBytesSent", Long.toString(realTimeTextBytesSent));
        report.put("dataChannelBytesSent", Long.toString(dataChannelBytesSent));
        return new MediaStats(Collections.singletonList(report));
    }

    @Override
    public VideoEffect getVideoEffect() {
        return videoEffect;
    }

    @Override
    public DropInController getDropInController() {
        return dropInController;
    }

    @Override
    public void accept(AcceptParams acceptParams) {
        if (origin != Side.Remote || (state != State.Created && state != State.Ringing)) {
            Log.w(TAG, "accept ignored: call " + callId + " is " + origin + " and " + state);
            return;
        }
        localVideoRequested = acceptParams.isVideoEnabled() && videoRequested;
        if (acceptParams.getCallerName() != null) {
            remoteParticipant.update(acceptParams.getCallerName(), null);
        }
        if (acceptParams.getCalleeName() != null) {
            localParticipant.update(acceptParams.getCalleeName(), null);
        }
        if (dropIn) {
            dropInController.configure(acceptParams.getDropInUserPreference(),
                    acceptParams.getTotalFrostTime(), acceptParams.getFrostedTransitionTime());
        }
        connect();
        if (dropIn) {
            setVideoEffect(dropInController.getInitialVideoEffect(), 0);
        }
    }

    /** The call is answered: it becomes active, its data channels open and its media is reported. */
    private void connect() {
        state = State.Active;
        accepted = true;
        callDetails.setCallConnectedTime(DateTime.now());
        startTimeout(State.Active);
        // The accepted call's media (real-time text, video) is known to the listeners of its acceptance.
        mediaStatus = computeMediaStatus();
        callListeners.notify(new ListenerSet.Notifier<CallListener>() {
            @Override
            public void notify(CallListener listener) {
                listener.onAccepted(CallImpl.this);
            }
        });
        for (String label : dataChannelLabels) {
            notifyDataChannelState(label, "OPEN");
        }
        reportLocalMedia(null);
        reportRemoteMedia();
    }

    @Override
    public void acknowledgeCall() {
        // The stand-in rings without waiting for the UI, so there is nothing to release here.
    }

    @Override
    public void notifyRinging() {
        setRinging();
    }

    @Override
    public void hangup(HangupRequest hangupRequest) {
        final HangupReason reason;
        if (state == State.Active) {
            reason = HangupReason.LocalHangup;
        } else if (origin == Side.Local) {
            reason = HangupReason.Cancelled;
        } else {
            reason = HangupReason.Rejected;
        }
        end(reason);
    }

    @Override
    public void updateCallInfo(CallInfoParams callInfoParams) {
        final ParticipantImpl caller = origin == Side.Local ? localParticipant : remoteParticipant;
        final ParticipantImpl callee = origin == Side.Local ? remoteParticipant : localParticipant;
        caller.update(callInfoParams.getCallerName(), callInfoParams.getCallerEndpointDescription());
        callee.update(callInfoParams.getCalleeName(), callInfoParams.getCalleeEndpointDescription());
        if (callInfoParams.getStateTransitionTimeouts() != null) {
            stateTransitionTimeouts = callInfoParams.getStateTransitionTimeouts();
            startTimeout(state);
        }
    }

    @Override
    public void setLocalAudioState(boolean enabled) {
        localAudioRequested = enabled;
        reportLocalMedia(null);
    }

    @Override
    public void setLocalVideoState(boolean enabled) {
        localVideoRequested = enabled;
        reportLocalMedia(null);
    }

    @Override
    public void setLocalVideoPermitted(boolean permitted) {
        if (localVideoPermitted != permitted) {
            localVideoPermitted = permitted;
            reportLocalMedia(null);
        }
    }

    @Override
    public void setVideoEffect(VideoEffect effect, double transitionTimeSeconds) {
        videoEffect = effect;
        mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
            @Override
            public void notify(MediaListener listener) {
                listener.onVideoEffectChanged(CallImpl.this);
            }
        });
    }

    /**
     * Asks the camera selector (the pre-switch listeners) for another camera; without one, the call
     * moves to the device's next camera (CameraManager's ids; it starts on the first).
     */
    @Override
    public void switchCamera() {
        final List<String> cameras = service.getCameraIds();
        if (cameraPreSwitchListeners.size() == 0 && cameras.size() > 1) {
            switchCameraPostSetup(cameras.get((Math.max(0, cameras.indexOf(cameraName)) + 1) % cameras.size()));
            return;
        }
        if (cameraPreSwitchListeners.size() == 0) {
            mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
                @Override
                public void notify(MediaListener listener) {
                    listener.onCameraSwitchError("No camera to switch to");
                }
            });
            return;
        }
        cameraPreSwitchListeners.notify(new ListenerSet.Notifier<CameraPreSwitchListener>() {
            @Override
            public void notify(CameraPreSwitchListener listener) {
                listener.onSwitchCamera();
            }
        });
    }

    @Override
    public void switchCameraPostSetup(final String cameraName) {
        Log.i(TAG, "call " + callId + " uses camera " + cameraName);
        this.cameraName = cameraName;
        cameraEventsListeners.notify(new ListenerSet.Notifier<CameraEventsListener>() {
            @Override
            public void notify(CameraEventsListener listener) {
                listener.onCameraOpening(cameraName);
            }
        });
    }

    @Override
    public void transferAudioToOutputDevice(int outputDevice) {
        audioOutputDevice = outputDevice;
        notifyMediaStatsUpdated();
    }

    /** Tones go into the call's own media stream, so they are sent whenever the call is active. */
    @Override
    public void sendDtmfTones(final String tones, final int durationMs, final int interToneGapMs) {
        if (state != State.Active) {
            callListeners.notify(new ListenerSet.Notifier<CallListener>() {
                @Override
                public void notify(CallListener listener) {
                    listener.onMediaDTMFResponse(CallImpl.this, false, "Call is not active");
                }
            });
            return;
        }
        dtmfTonesSent += tones.length();
        mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
            @Override
            public void notify(MediaListener listener) {
                listener.onDtmfTonesSent(CallImpl.this, tones, durationMs, interToneGapMs);
            }
        });
        callListeners.notify(new ListenerSet.Notifier<CallListener>() {
            @Override
            public void notify(CallListener listener) {
                listener.onMediaDTMFResponse(CallImpl.this, true, null);
            }
        });
    }

    @Override
    public void sendRealTimeTextData(byte[] data) {
        if (state == State.Active && mediaStatus.isLocalRealTimeTextEnabled()) {
            realTimeTextBytesSent += data.length;
            notifyMediaStatsUpdated();
        }
    }

    @Override
    public void sendData(final DataChannelDTO data) {
        if (state != State.Active || !dataChannelLabels.contains(data.getLabel())) {
            notifyDataChannelState(data.getLabel(), "CLOSED");
            return;
        }
        dataChannelBytesSent += data.getData().length;
        final Map<String, Object> params = new HashMap<>();
        params.put("label", data.getLabel());
        params.put("bufferedAmount", 0L);
        final DataChannelEvent event = new DataChannelEvent(params);
        dataChannelListeners.notify(new ListenerSet.Notifier<DataChannelEventListener>() {
            @Override
            public void notify(DataChannelEventListener listener) {
                listener.onBufferedAmountChange(CallImpl.this, event);
            }
        });
    }

    @Override
    public void registerCallListener(CallListener listener) {
        callListeners.add(listener);
    }

    @Override
    public void unregisterCallListener(CallListener listener) {
        callListeners.remove(listener);
    }

    @Override
    public void registerMediaListener(MediaListener listener) {
        mediaListeners.add(listener);
    }

    @Override
    public void unregisterMediaListener(MediaListener listener) {
        mediaListeners.remove(listener);
    }

    @Override
    public void registerCameraEventsListener(CameraEventsListener listener) {
        cameraEventsListeners.add(listener);
    }

    @Override
    public void unregisterCameraEventsListener(CameraEventsListener listener) {
        cameraEventsListeners.remove(listener);
    }

    @Override
    public void registerCameraPreSwitchListener(CameraPreSwitchListener listener) {
        cameraPreSwitchListeners.add(listener);
    }

    @Override
    public void unregisterCameraPreSwitchListener(CameraPreSwitchListener listener) {
        cameraPreSwitchListeners.remove(listener);
    }

    @Override
    public void registerDataChannelEventListener(DataChannelEventListener listener) {
        dataChannelListeners.add(listener);
    }

    @Override
    public void unregisterDataChannelEventListener(DataChannelEventListener listener) {
        dataChannelListeners.remove(listener);
    }

    @Override
    public void registerRealTimeTextListener(RealTimeTextListener listener) {
        realTimeTextListeners.add(listener);
    }

    @Override
    public void unregisterRealTimeTextListener(RealTimeTextListener listener) {
        realTimeTextListeners.remove(listener);
    }

    /**
     * Stands in for the far end's real-time text reaching the call (a backspace is the byte 0x08);
     * it reaches the call's real-time text listeners while the call is active with real-time text.
     */
    public void receiveRealTimeText(final byte[] data) {
        if (state != State.Active || !mediaStatus.isRemoteRealTimeTextEnabled()) {
            Log.w(TAG, "real-time text ignored: call " + callId + " is " + state);
            return;
        }
        realTimeTextListeners.notify(new ListenerSet.Notifier<RealTimeTextListener>() {
            @Override
            public void notify(RealTimeTextListener listener) {
                listener.onRealTimeTextMessageReceived(CallImpl.this, data);
            }
        });
    }

    /**
     * Stands in for the far end sending a message on a data channel of the active call.
     */
    public void receiveData(final String label, final byte[] data) {
        if (state != State.Active) {
            Log.w(TAG, "data ignored: call " + callId + " is " + state);
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("label", label);
        params.put("data", new DataChannelDTO(label, data, false));
        final DataChannelEvent event = new DataChannelEvent(params);
        dataChannelListeners.notify(new ListenerSet.Notifier<DataChannelEventListener>() {
            @Override
            public void notify(DataChannelEventListener listener) {
                listener.onMessageReceived(CallImpl.this, event);
            }
        });
    }

    @Override
    public String toString() {
        return "CallImpl(" + callId + ", " + origin + ", " + state + ")";
    }

    // ---- inside ----

    private MediaStatus computeMediaStatus() {
        final boolean videoCapable = service.isLocalVideoCapable();
        final boolean mediaAllowed = service.isSystemMediaEnabled();
        final boolean active = state == State.Active;
        return MediaStatus.builder()
                .localAudioEnabled(localAudioRequested && mediaAllowed)
                .localVideoCapable(videoCapable)
                .localVideoEnabled(localVideoRequested && videoCapable && mediaAllowed && localVideoPermitted
                        && !service.isVideoSuspended())
                .realTimeTextRequested(realTimeTextRequested)
                .localRealTimeTextEnabled(realTimeTextRequested && active)
                .remoteAudioEnabled(active)
                .remoteVideoCapable(videoRequested)
                .remoteVideoEnabled(active && videoRequested)
                .remoteRealTimeTextEnabled(realTimeTextRequested && active)
                .build();
    }

    private void reportLocalMedia(final MediaStateChangeTrigger trigger) {
        mediaStatus = computeMediaStatus();
        final MediaStatus status = mediaStatus;
        mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
            @Override
            public void notify(MediaListener listener) {
                listener.onMediaStatusUpdated(CallImpl.this, Side.Local, status, trigger);
            }
        });
    }

    private void reportRemoteMedia() {
        final MediaStatus status = mediaStatus;
        mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
            @Override
            public void notify(MediaListener listener) {
                listener.onMediaStatusUpdated(CallImpl.this, Side.Remote, status, null);
            }
        });
    }

    private void notifyMediaStatsUpdated() {
        mediaListeners.notify(new ListenerSet.Notifier<MediaListener>() {
            @Override
            public void notify(MediaListener listener) {
                listener.onMediaStatsUpdated(CallImpl.this);
            }
        });
    }

    private void notifyDataChannelState(String label, String channelState) {
        final Map<String, Object> params = new HashMap<>();
        params.put("label", label);
        params.put("state", channelState);
        final DataChannelEvent event = new DataChannelEvent(params);
        dataChannelListeners.notify(new ListenerSet.Notifier<DataChannelEventListener>() {
            @Override
            public void notify(DataChannelEventListener listener) {
                listener.onStateChange(CallImpl.this, event);
            }
        });
    }

    /**
     * Applies the app's timeout rule for the state just entered: if the call is still in it when
     * the time is up, it ends as timed out.
     */
    private void startTimeout(final State entered) {
        handler.removeCallbacksAndMessages(null);
        final TimeoutRule rule = stateTransitionTimeouts == null ? null : stateTransitionTimeouts.get(entered);
        if (rule == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != entered) {
                    return;
                }
                if (origin == Side.Local && entered == State.Created) {
                    end(HangupReason.CallingTimedOut);
                } else if (origin == Side.Local && entered == State.Ringing) {
                    end(HangupReason.OutboundRingingTimedOut);
                } else {
                    end(HangupReason.TimedOut);
                }
            }
        }, rule.getTimeoutInMilliseconds());
    }
}
