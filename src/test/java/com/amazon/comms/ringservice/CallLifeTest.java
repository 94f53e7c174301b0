package com.amazon.comms.ringservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;


import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.DeviceCallingServiceParams;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.sipclient.RegistrarConfiguration;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.amazon.comms.ringservice.dagger.RingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A call's life as the calling service's listeners see it, through the engine RingService hands out. */
@RunWith(RobolectricTestRunner.class)
public class CallLifeTest {
    private final List<String> mSeen = new ArrayList<>();

    /** Listens to the service and, like the app's listeners, to each call it adds. */
    private final class Recorder implements DeviceCallingServiceListener, CallListener {
        @Override public void onStateChanged(DeviceCallingService service, DeviceCallingService.State state) { mSeen.add("state " + state); }
        @Override public void onAuthTokenExpiring(DeviceCallingService service, long secondsLeft) { }
        @Override public void configureCall(Call call) { mSeen.add("configure " + call.getCallId()); }
        @Override public void onCallAdded(Call call) { mSeen.add("added " + call.getCallId()); call.registerCallListener(this); }
        @Override public void onCallRemoved(Call call) { mSeen.add("removed " + call.getCallId()); }
        @Override public void onError(String callId, ErrorCode errorCode, int cause, String message) { mSeen.add("error " + callId + " " + errorCode); }
        @Override public void onRinging(Call call) { mSeen.add("ringing " + call.getCallId()); }
        @Override public void onEarlyMedia(Call call) { }
        @Override public void onAccepted(Call call) { mSeen.add("accepted " + call.getCallId()); }
        @Override public void onHangup(Call call, HangupReason reason) { mSeen.add("hangup " + call.getCallId() + " " + reason); }
        @Override public void onError(Call call, ErrorCode errorCode, int cause, String message) { }
        @Override public void onReconnect(Call call, boolean success, boolean relayChanged, String message) { }
        @Override public void onRemoteParticipantUpdated(Call call) { }
        @Override public void onSignalingDTMFResponse(Call call, int statusCode, String tones) { }
        @Override public void onMediaDTMFResponse(Call call, boolean success, String tones) { mSeen.add("dtmf " + success); }
    }

    private List<String> seen() {
        final List<String> copy = new ArrayList<>(mSeen);
        mSeen.clear();
        return copy;
    }

    @Test
    public void configureBeginRingAcceptHangUp() {
        final Context context = RuntimeEnvironment.getApplication();
        final EventTracerFactory tracers = new EventTracerFactory<>(EventTracerConfig.Event.values(),
                EventTracerConfig.Interval.values(), "TEST_TRACER", context, context.getPackageName(), "Test");
        final DeviceCallingService service = RingService.INSTANCE.getDeviceCallingService();
        final SharedPreferencesViewDataManager viewData = new SharedPreferencesViewDataManager(context);
        service.initialize(context, tracers, DeviceCallingServiceParams.builder().build());
        final Recorder recorder = new Recorder();
        service.registerListener(recorder);
        service.registerListener(viewData);

        final DeviceCallingService.OutgoingCallParams outgoing = DeviceCallingService.OutgoingCallParams.builder()
                .callId("out-1").provider("A2A").calleeUri("sip:bob@example.invalid").calleeName("Bob").build();
        service.beginCall(outgoing, tracers.create("out-1", EventTracerFactory.Role.CALLER, null));
        assertEquals(Arrays.asList("error out-1 RegistrationNotFound"), seen());

        service.configureRegistrar(RegistrarConfiguration.builder().scheme("sip").user("alice")
                .domain("example.invalid").authTokenIntervalInSecs(3600)
                .receivedTimeMillis(SystemClock.elapsedRealtime()).build());
        assertEquals(Arrays.asList("state Registered"), seen());
        assertTrue(service.timeLeftInAuthToken() > 3500);

        service.beginCall(outgoing, tracers.create("out-1", EventTracerFactory.Role.CALLER, null));
        assertEquals(Arrays.asList("configure out-1", "added out-1", "ringing out-1"), seen());
        final Call out = service.getCallByCallId("out-1");
        assertEquals(Call.State.Ringing, out.getState());
        assertEquals("Bob", out.getRemoteParticipant().getName());
        out.hangup(Call.HangupRequest.Everywhere);
        assertEquals(Arrays.asList("hangup out-1 Cancelled", "removed out-1"), seen());

        final Call in = ((DeviceCallingServiceImpl) service).ring("in-1", "A2A", "sip:carol@example.invalid",
                "Carol", false, false);
        in.notifyRinging();
        assertEquals(Arrays.asList("configure in-1", "added in-1", "ringing in-1"), seen());
        assertEquals(Arrays.asList(in), service.getCalls(CallFilters.INCOMING_CALLS_ONLY));
        viewData.setCallerCredit("Carol's credit");

        in.accept(Call.AcceptParams.builder().videoEnabled(false).build());
        assertEquals(Call.State.Active, in.getState());
        assertNotNull(in.getCallDetails().getCallConnectedTime());
        assertTrue(in.getMediaStatus().isLocalAudioEnabled());
        in.sendDtmfTones("12", 100, 100);
        assertEquals(Arrays.asList("accepted in-1", "dtmf true"), seen());

        in.hangup(Call.HangupRequest.Everywhere);
        assertEquals(Arrays.asList("hangup in-1 LocalHangup", "removed in-1"), seen());
        assertEquals(Call.State.Complete, service.getMostRecentCall().getState());
        assertTrue(service.getCalls(CallFilters.DEFAULT).isEmpty());
        assertEquals("", viewData.getCallerCredit());
        assertNotNull(RingService.INSTANCE.getCallQualityMetrics("in-1"));

        service.shutdown();
        assertEquals(Arrays.asList("state Uninitialized"), seen());
        service.unregisterListener(recorder);
        service.unregisterListener(viewData);
    }
}
