/*
 * Stand-in for the calling engine (SIP registration and signalling with WebRTC media), not the
 * real thing: nothing goes over the network. Registration follows the registrar configuration
 * and connectivity the app gives it; calls are kept in memory and move through their states only
 * in answer to the app's own calls (and to ring(), answer() and remoteHangup(), which stand in for
 * an incoming INVITE, the far side's answer and its hangup). Every
 * change is told to the registered listeners, in the order they registered.
 */
package com.amazon.comms.ringservice;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.DeviceCallingServiceParams;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.RealTimeText;
import com.amazon.comms.calling.service.VolumeController;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.calling.sipclient.AuthenticationInfo;
import com.amazon.comms.calling.sipclient.CallQualityMetrics;
import com.amazon.comms.calling.sipclient.MediaRelayInfo;
import com.amazon.comms.calling.sipclient.RegistrarConfiguration;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.amazon.comms.util.ListenerSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

public class DeviceCallingServiceImpl implements DeviceCallingService {
    private static final String TAG = "DeviceCallingServiceStandIn";
    private static final String SUSPEND_VIDEO_FOR_THERMAL = "suspendVideoThermal";
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";

    private final ListenerSet<DeviceCallingServiceListener> listeners = new ListenerSet<>();
    private final Map<String, CallImpl> calls = new LinkedHashMap<>();
    private final Map<String, CallQualityMetrics> callQualityMetrics = new ConcurrentHashMap<>();
    private final Map<String, Integer> mediaConstraints = new ConcurrentHashMap<>();

    private State state = State.Uninitialized;
    private Context context;
    private EventTracerFactory eventTracerFactory;
    private DeviceCallingServiceParams params;
    private RegistrarConfiguration registrarConfiguration;
    private WebRTCViewRenderer remoteViewRenderer;
    private CallImpl mostRecentCall;
    private boolean connected = true;
    private boolean systemMediaEnabled = true;
    private boolean cameraAvailable = true;
    private boolean videoCapable = true;
    private boolean sendPresence;
    private float volume = 1.0f;

    @Inject
    public DeviceCallingServiceImpl() {
    }

    @Override
    public synchronized void initialize(Context context, EventTracerFactory eventTracerFactory,
                                        DeviceCallingServiceParams params) {
        if (state != State.Uninitialized) {
            Log.w(TAG, "initialize ignored: already " + state);
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.eventTracerFactory = eventTracerFactory;
        this.params = params;
        this.remoteViewRenderer = new WebRTCViewRenderer(this.context);
        setState(State.Initialized);
    }

    @Override
    public void shutdown() {
        hangup();
        registrarConfiguration = null;
        setState(State.Uninitialized);
    }

    @Override
    public synchronized State getState() {
        return state;
    }

    /**
     * Registers when the configuration names a user and a domain and the device is connected;
     * each successful configuration is reported as Registered again, as a new REGISTER would be.
     */
    @Override
    public void configureRegistrar(RegistrarConfiguration registrarConfiguration) {
        if (getState() == State.Uninitialized) {
            notifyError(null, ErrorCode.RegistrationFailed, "Service is not initialized");
            return;
        }
        this.registrarConfiguration = registrarConfiguration;
        if (registrarConfiguration == null || TextUtils.isEmpty(registrarConfiguration.getUser())
                || TextUtils.isEmpty(registrarConfiguration.getDomain())) {
            notifyError(null, ErrorCode.RegistrationFailed, "Registrar configuration has no user or domain");
            setState(State.Unregistered);
        } else if (!connected) {
            notifyError(null, ErrorCode.RegistrarUnreachable, "No connectivity");
            setState(State.Unregistered);
        } else {
            setState(State.Registered);
        }
    }

    @Override
    public RegistrarConfiguration getRegistrarConfiguration() {
        return registrarConfiguration;
    }

    @Override
    public int timeLeftInAuthToken() {
        final RegistrarConfiguration config = registrarConfiguration;
        if (config == null) {
            return 0;
        }
        final long elapsedSecs = (SystemClock.elapsedRealtime() - config.getReceivedTimeMillis()) / 1000;
        return (int) Math.max(0, config.getAuthTokenIntervalInSecs() - elapsedSecs);
    }

    @Override
    public void configurePresence(boolean sendPresence) {
        this.sendPresence = sendPresence;
    }

    @Override
    public void updatePresenceInfo(String presenceInfo) {
        if (sendPresence) {
            Log.i(TAG, "presence would be published: " + presenceInfo);
        }
    }

    /** Places the call: it is added, then rings until the far side answers it ({@link #answer}). */
    @Override
    public void beginCall(OutgoingCallParams p, EventTracer eventTracer) {
        if (getState() != State.Registered) {
            notifyError(p.getCallId(), ErrorCode.RegistrationNotFound, "Not registered");
            return;
        }
        if (getCallByCallId(p.getCallId()) != null) {
            Log.w(TAG, "beginCall ignored: call " + p.getCallId() + " exists");
            return;
        }
        final CallImpl call = new CallImpl(this, context, p.getCallId(), p.getProvider(), Call.Side.Local,
                p.isDropIn(), p.isVideoEnabled(), p.getRealTimeText() == RealTimeText.SENDRECV, eventTracer,
                new ParticipantImpl(p.getCallerUri(), p.getCallerCommsId(), p.getCallerName(), p.getCallerEndpointDescription()),
                new ParticipantImpl(p.getCalleeUri(), p.getCalleeCommsId(), p.getCalleeName(), p.getCalleeEndpointDescription()),
                p.getDataChannelParams(), p.getStateTransitionTimeouts());
        if (p.getHeaders() != null) {
            call.getOutgoingHeaders().putAll(p.getHeaders());
        }
        addCall(call);
        call.setRinging();
    }

    /**
     * Stands in for an INVITE reaching this device: an incoming call is added (Created) when the
     * device is registered (realTimeText: the call asks for real-time text). The voice service's
     * RingCall then makes it ring.
     *
     * @return the new call, or null when the device is not registered or the call id is taken
     */
    public Call ring(String callId, String provider, String callerUri, String callerName,
                     boolean dropIn, boolean videoRequested, boolean realTimeText) {
        if (getState() != State.Registered || getCallByCallId(callId) != null) {
            return null;
        }
        final RegistrarConfiguration config = registrarConfiguration;
        final String localUri = config.getScheme() + ":" + config.getUser() + "@" + config.getDomain();
        final EventTracer eventTracer = eventTracerFactory.create(callId, EventTracerFactory.Role.CALLEE,
                new EventTracerFactory.Pivot(CALL_PROVIDER_PIVOT, provider));
        final CallImpl call = new CallImpl(this, context, callId, provider, Call.Side.Remote, dropIn, videoRequested,
                realTimeText, eventTracer, new ParticipantImpl(localUri, null, null, null),
                new ParticipantImpl(callerUri, null, callerName, null), null, null);
        addCall(call);
        return call;
    }

    /**
     * Stands in for the far side ending the call (a BYE once answered, else a CANCEL of its INVITE or
     * a decline of ours).
     *
     * @return false when there is no such call
     */
    public boolean remoteHangup(String callId) {
        final CallImpl call = (CallImpl) getCallByCallId(callId);
        if (call == null) {
            return false;
        }
        call.end(call.getState() == Call.State.Active ? HangupReason.RemoteHangup
                : call.getOrigin() == Call.Side.Remote ? HangupReason.Cancelled : HangupReason.Rejected);
        return true;
    }

    /** Stands in for the far side answering an outgoing call (a 200 OK to its INVITE); other calls stay as they are. */
    public void answer(String callId) {
        final CallImpl call = (CallImpl) getCallByCallId(callId);
        if (call != null) {
            call.answered();
        }
    }

    @Override
    public void reconnectCall(AuthenticationInfo authenticationInfo, MediaRelayInfo mediaRelayInfo) {
        for (Call call : getCalls(CallFilters.ACCEPTED_CALLS_ONLY)) {
            ((CallImpl) call).reconnected(mediaRelayInfo != null);
        }
    }

    /** There is no media pipeline to prepare here. */
    @Override
    public void warmup(int maxDurationMs) {
        Log.i(TAG, "warmup for at most " + maxDurationMs + " ms");
    }

    @Override
    public void hangup() {
        for (Call call : getCalls(CallFilters.DEFAULT)) {
            call.hangup(Call.HangupRequest.Everywhere);
        }
    }

    @Override
    public synchronized List<Call> getCalls(CallFilters callFilters) {
        final List<Call> result = new ArrayList<>();
        for (CallImpl call : calls.values()) {
            if (callFilters == CallFilters.DEFAULT
                    || (callFilters == CallFilters.ACCEPTED_CALLS_ONLY && call.isAccepted())
                    || (callFilters == CallFilters.INCOMING_CALLS_ONLY && call.getOrigin() == Call.Side.Remote)
                    || (callFilters == CallFilters.OUTGOING_CALLS_ONLY && call.getOrigin() == Call.Side.Local)) {
                result.add(call);
            }
        }
        return result;
    }

    @Override
    public synchronized Call getCallByCallId(String callId) {
        return calls.get(callId);
    }

    @Override
    public synchronized Call getMostRecentCall() {
        return mostRecentCall;
    }

    @Override
    public WebRTCViewRenderer getRemoteViewRenderer() {
        return remoteViewRenderer;
    }

    @Override
    public VolumeController getVolumeController() {
        return new VolumeController() {
            @Override
            public void setVolume(float volume) {
                DeviceCallingServiceImpl.this.volume = volume;
            }
        };
    }

    @Override
    public boolean isSystemMediaEnabled() {
        return systemMediaEnabled;
    }

    @Override
    public void setSystemMediaState(boolean enabled) {
        systemMediaEnabled = enabled;
        updateMediaOfCalls(null);
    }

    @Override
    public void updateSystemCameraState(boolean cameraAvailable) {
        this.cameraAvailable = cameraAvailable;
        updateMediaOfCalls(cameraAvailable ? null : MediaStateChangeTrigger.CAMERA_DISCONNECTED);
    }

    @Override
    public void updateDeviceCapabilities(boolean audioCapable, boolean videoCapable) {
        this.videoCapable = videoCapable;
        updateMediaOfCalls(null);
    }

    /** Losing connectivity drops the registration; getting it back registers again. */
    @Override
    public void updateConnectivityState(boolean connected) {
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;
        final State current = getState();
        if (!connected && current == State.Registered) {
            setState(State.Unregistered);
        } else if (connected && current == State.Unregistered && registrarConfiguration != null) {
            configureRegistrar(registrarConfiguration);
        }
    }

    @Override
    public void setMediaConstraints(Map<String, Integer> constraints) {
        mediaConstraints.putAll(constraints);
        if (constraints.containsKey(SUSPEND_VIDEO_FOR_THERMAL)) {
            updateMediaOfCalls(MediaStateChangeTrigger.THERMAL_EVENT);
        }
    }

    @Override
    public void registerListener(DeviceCallingServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(DeviceCallingServiceListener listener) {
        listeners.remove(listener);
    }

    /** What the engine measured for a call that ended (kept until cleared). */
    public CallQualityMetrics getCallQualityMetrics(String callId) {
        return callQualityMetrics.get(callId);
    }

    public void clearCallQualityMetrics(String callId) {
        callQualityMetrics.remove(callId);
    }

    // ---- used by the calls ----

    float getVolume() {
        return volume;
    }

    boolean isLocalVideoCapable() {
        return videoCapable && cameraAvailable && (params == null || !params.isForceReceiveOnlyVideo());
    }

    /** The device's cameras (CameraManager's ids). */
    List<String> getCameraIds() {
        try {
            return Arrays.asList(context.getSystemService(CameraManager.class).getCameraIdList());
        } catch (CameraAccessException e) {
            return new ArrayList<>();
        }
    }

    boolean isVideoSuspended() {
        final Integer suspended = mediaConstraints.get(SUSPEND_VIDEO_FOR_THERMAL);
        return suspended != null && suspended != 0;
    }

    void removeCall(final CallImpl call) {
        synchronized (this) {
            if (calls.remove(call.getCallId()) == null) {
                return;
            }
        }
        callQualityMetrics.put(call.getCallId(), new CallQualityMetrics(call.getCallId(), call.getConnectedDurationMs()));
        listeners.notify(new ListenerSet.Notifier<DeviceCallingServiceListener>() {
            @Override
            public void notify(DeviceCallingServiceListener listener) {
                listener.onCallRemoved(call);
            }
        });
    }

    // ---- inside ----

    /** Listeners configure the call first, then all of them hear it was added. */
    private void addCall(final CallImpl call) {
        synchronized (this) {
            calls.put(call.getCallId(), call);
            mostRecentCall = call;
        }
        listeners.notify(new ListenerSet.Notifier<DeviceCallingServiceListener>() {
            @Override
            public void notify(DeviceCallingServiceListener listener) {
                listener.configureCall(call);
            }
        });
        listeners.notify(new ListenerSet.Notifier<DeviceCallingServiceListener>() {
            @Override
            public void notify(DeviceCallingServiceListener listener) {
                listener.onCallAdded(call);
            }
        });
    }

    private void updateMediaOfCalls(MediaStateChangeTrigger trigger) {
        for (Call call : getCalls(CallFilters.DEFAULT)) {
            ((CallImpl) call).updateMedia(trigger);
        }
    }

    private void setState(final State newState) {
        synchronized (this) {
            state = newState;
        }
        listeners.notify(new ListenerSet.Notifier<DeviceCallingServiceListener>() {
            @Override
            public void notify(DeviceCallingServiceListener listener) {
                listener.onStateChanged(DeviceCallingServiceImpl.this, newState);
            }
        });
    }

    private void notifyError(final String callId, final ErrorCode errorCode, final String message) {
        Log.w(TAG, errorCode + ": " + message);
        listeners.notify(new ListenerSet.Notifier<DeviceCallingServiceListener>() {
            @Override
            public void notify(DeviceCallingServiceListener listener) {
                listener.onError(callId, errorCode, errorCode.getValue(), message);
            }
        });
    }
}
