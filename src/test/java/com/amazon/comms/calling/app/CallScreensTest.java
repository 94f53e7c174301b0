/*
 * Runs CallingActivity and the opt-in screens through a Host that can play every side of a call.
 * Am-style commands start call requests, and broadcasts carry the voice service's SipClient
 * directives. "invite", "answer" and "bye" commands act for the network against the single
 * per-process calling engine. setUp configures comms with ConfigureComms, and tearDown destroys
 * the calling service so the engine is shut down before the next test. The checks read the host's
 * text report of the top screen, the events SimService records, and call state taken straight from
 * the engine.
 */
package com.amazon.comms.calling.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.SimService;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.amazon.alexa.hint.client.AlexaHintServiceClient;
import com.amazon.alexa.hint.standin.HintServer;
import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.CallEndedView;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.host.Host;
import com.amazon.comms.ringservice.dagger.RingService;
import com.amazon.comms.util.ListenerSet;
import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * The call screens as the app runs them: CallingActivity started as Android starts it (by a call
 * request, or by the calling service for a call), the voice service's directives broadcast to the
 * app, and the network's side of a call through the engine stand-in (INVITE and BYE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class CallScreensTest {
    /**
     * The request-call start command, ending in the extra-key prefix; callers append the rest of
     * the first key (such as "CALL_TYPE value") and any further extras.
     */
    private static final String REQUEST_CALL = "start -a com.amazon.comms.calling.intent.action.REQUEST_CALL"
            + " --es com.amazon.comms.calling.intent.extra.";
    /**
     * The ConfigureComms payload that registers the device's SIP identity; BeginCall payloads
     * later reuse device1 and its password.
     */
    private static final String CONFIGURE = "{\"sipCommand\":{\"clientIdentifier\":\"cc-1\",\"payload\":{\"callId\":\"cc-1\","
            + "\"registerInfo\":{\"scheme\":\"sip\",\"domain\":\"sip.example\",\"user\":\"device1\",\"sipInstance\":\"urn:uuid:1\","
            + "\"authenticationInfo\":{\"user\":\"device1\",\"password\":\"pw\"}}}},\"displayInfo\":{}}";

    /**
     * The engine comes from a process-wide singleton, so every test shares it.
     */
    private final DeviceCallingService engine = RingService.INSTANCE.getDeviceCallingService();
    private Host host;

    @Before
    public void setUp() {
        // SimService is reset before each test, because lastEvent and the request count read its
        // records.
        SimService.reset();
        host = new Host();
        // The user let the app use the camera (at setup).
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // Every test starts with comms already configured, before any call is placed or rung.
        directive("ConfigureComms", CONFIGURE);
    }

    @After
    public void tearDown() {
        // The engine is one per process: the service's end shuts it down for the next test.
        host.service(new ComponentName(host.app, DeviceCallingAndroidService.class)).onDestroy();
    }

    @Test
    public void requestCallShowsTheCalleeAndCancelEndsIt() {
        placeCall("CALL_TYPE CALL_TYPE_PSTN --es com.amazon.comms.calling.intent.extra.PHONE_NUMBER +14255550100",
                "\"phoneNumber\":\"+14255550100\"", "out-1", "+1 425-555-0100");
        placeCall("CALL_TYPE CALL_TYPE_STANDARD --es com.amazon.comms.calling.intent.extra.RECIPIENT_COMMS_ID amzn1.comms.id.person.alice"
                + " --es com.amazon.comms.calling.intent.extra.RECIPIENT_CONTACT_ID contact-7",
                "\"contactId\":\"contact-7\"", "out-2", "Alice");
    }

    /**
     * Delivers the request and checks that the OutboundCallRequest event names the requested
     * callee. It then answers with BeginCall and ends the call from the screen. callee is the
     * display name sent as calleeName and expected on screen, for example "+1 425-555-0100" for a
     * PSTN number.
     */
    private void placeCall(String extras, String requested, String callId, String callee) {
        host.deliver(REQUEST_CALL + extras);
        assertTrue(lastEvent("OutboundCallRequest").contains(requested));
        // The voice service answers the request with BeginCall.
        directive("BeginCall", "{\"sipCommand\":{\"clientIdentifier\":\"bc\",\"payload\":{\"callId\":\"" + callId + "\","
                + "\"caller\":{\"uri\":\"sip:device1@sip.example\"},\"callee\":{\"uri\":\"sip:callee@sip.example\"},"
                + "\"authenticationInfo\":{\"user\":\"device1\",\"password\":\"pw\"},\"mediaInfo\":{\"srtp\":{\"keying\":\"DTLS\"}}}},"
                + "\"displayInfo\":{\"calleeName\":\"" + callee + "\"}}");
        // The report lists the callee's name and then the End button, each indented by two spaces.
        assertTrue(host.report(), host.report().contains("  " + callee + "\n  End\n"));

        host.input("tap end_call_wrapper");
        // Ending from the screen removes the call from the engine at once, but the screen only
        // goes away once 500 ms more of host time has passed.
        assertTrue(engine.getCalls(CallFilters.DEFAULT).isEmpty());
        host.advance(500);
        assertNull(host.top());
    }

    @Test
    public void incomingCallAnswerGoesActiveDeclineCloses() throws IOException {
        // The hint service (its stand-in) has a hint for a call; the device's wake word comes from its provider.
        HintServer hints = new HintServer(0);
        // One hint in the COMMS group, whose en_US caption is the text expected on the
        // incoming-call screen.
        hints.putHints("COMMS", "{\"_embedded\":{\"hints\":[{\"id\":\"h1\",\"localizedContent\":{\"en_US\":{\"captionText\":\"Try: answer\",\"descriptionText\":\"Answers the call\"}}}]}}");
        ShadowBuild.setType("userdebug");
        // The hint client is pointed at the local hint server through the alexa.hintServiceUrl
        // property.
        ShadowSystemProperties.override("alexa.hintServiceUrl", hints.getBaseUrl() + "/na/hints");
        // The hint client is made once per process; made again, it takes that address.
        ReflectionHelpers.setStaticField(AlexaHintServiceClient.class, "sAlexaHintServiceClient", null);
        host.installServices();
        Call call = ring("in-1", false);
        // The hint arrives from the hint client's own thread.
        assertTrue(MotionServiceStandIn.await(() -> host.report().contains("  Bob\n  Decline\n  Answer\n  Try: answer\n")));
        hints.stop();

        host.input("tap answer_audio_call_wrapper");
        // One second after the tap, the call is accepted and the screen shows Mute and End.
        host.advance(1000);
        assertTrue(call.isAccepted());
        assertTrue(host.report().contains("  Mute\n  End\n"));
        host.deliver("bye in-1");
        host.advance(3000);

        call = ring("in-2", false);
        host.input("tap decline_call_wrapper");
        // Declining completes the call and closes the screen straight away, with no ended screen
        // in between.
        assertEquals(Call.State.Complete, call.getState());
        assertNull(host.top());
    }

    @Test
    public void callEndedByTheFarSideShowsTheEndedScreenUntilItsTimeout() {
        ring("in-1", false);
        host.input("tap answer_audio_call_wrapper");
        // While the call is answered, a call notification with the caller's name is shown.
        assertTrue(host.report().contains("Notification:\n  Call\n  Bob\n"));

        // The clock is taken at the hangup so the later advance lands 2900 ms after it, whatever
        // shownView already spent. Worked example: shownView advances 1000 ms, so the advance
        // below is about 1900 ms. The screen is still up at 2.9 s and gone at 3.1 s.
        final long farSideHangup = SystemClock.uptimeMillis();
        host.deliver("bye in-1");
        // The bye removes the call notification immediately.
        assertFalse(host.report().contains("Notification:\n  Call\n"));
        assertTrue(shownView() instanceof CallEndedView);
        // The ended screen shows the name and then a duration starting "00:0", meaning under ten
        // seconds.
        assertTrue(host.report(), host.report().contains("  Bob\n  00:0"));
        host.advance(farSideHangup + 2900 - SystemClock.uptimeMillis());
        assertTrue(host.top() instanceof CallingActivity);
        host.advance(200);
        assertNull(host.top());
    }

    @Test
    public void optInScreenEnableAnswersLaterHangsUpLearnMoreOpensItsScreen() {
        Call call = ring("in-1", true);
        host.input("tap answer_audio_call_wrapper");
        assertTrue(host.top() instanceof EnhancedProcessingOptInActivity);
        host.input("tap learn_more_button");
        assertTrue(host.top() instanceof EnhancedProcessingOptInLearnMoreActivity);
        host.input("tap back_button");
        final Activity optIn = host.top();
        host.input("tap enable_button");
        assertTrue(call.isAccepted());
        assertTrue(host.top() instanceof CallingActivity);
        // The closed opt-in screen no longer listens to the calling service.
        final ListenerSet<DeviceCallingServiceListener> listeners = ReflectionHelpers.getField(engine, "listeners");
        // notify passes each registered listener to the lambda, and none of them may be the closed
        // opt-in activity.
        listeners.notify(listener -> assertNotSame(optIn, listener));
        host.deliver("bye in-1");
        host.advance(3000);

        call = ring("in-2", true);
        host.input("tap answer_audio_call_wrapper");
        host.input("tap later_button");
        // Choosing Later logs a GroupCall_OptIn_Later counter of 1 and then ends the call.
        assertTrue(ShadowLog.getLogsForTag("MetricsClient").stream()
                .anyMatch(item -> item.msg.contains("/GroupCall counters={GroupCall_OptIn_Later=1.0}")));
        assertEquals(Call.State.Complete, call.getState());
        assertNull(host.top());
    }

    @Test
    public void callRequestIsSentOnceWhenItsScreenReturnsFromTheBackground() throws InterruptedException {
        // A call that ended less than 4 s ago (the test before may have ended one) closes the
        // waiting screen at once.
        Thread.sleep(4000);
        host.deliver(REQUEST_CALL + "CALL_TYPE CALL_TYPE_PSTN --es com.amazon.comms.calling.intent.extra.PHONE_NUMBER +14255550100");
        final Activity screen = host.top();
        final Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pause, stop, restart, start and resume run in Android's order for a screen leaving and
        // returning from the background, and the request must not be sent again on return.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        host.idle();
        // Counts OutboundCallRequest events across all records; exactly one is allowed.
        assertEquals(1, SimService.records().stream()
                .filter(record -> "event".equals(record.kind) && "OutboundCallRequest".equals(record.name)).count());
    }

    @Test
    public void farSideHangingUpDuringTheOptInScreenClosesBoth() {
        ring("in-1", true);
        host.input("tap answer_audio_call_wrapper");
        assertTrue(host.top() instanceof EnhancedProcessingOptInActivity);
        host.deliver("bye in-1");
        host.advance(3000);
        assertNull(host.top());
    }

    @Test
    public void requestCallWithoutCalleeIsRefused() {
        host.deliver(REQUEST_CALL + "CALL_TYPE CALL_TYPE_PSTN");
        // With no number or contact, no request event is sent at all.
        assertNull(lastEvent("OutboundCallRequest"));
        // The waiting screen gives up when no call comes.
        host.advance(5000);
        assertNull(host.top());
    }

    @Test
    public void viewFollowsCallKindAndScreenSize() {
        // Arguments are the call id, a kind suffix for the invite, the enhancedProcessing flag and
        // a screen-size qualifier. The kind chooses audio or video, and ON chooses the
        // EnhancedProcessing views.
        assertEquals("IncomingAudioCallView", viewFor("in-1", "", "OFF", "large"));
        assertEquals("IncomingVideoCallView", viewFor("in-2", " video", "OFF", "large"));
        assertEquals("EnhancedProcessingIncomingAudioCallView", viewFor("in-3", "", "ON", "large"));
        assertEquals("EnhancedProcessingIncomingVideoCallView", viewFor("in-4", " video", "ON", "large"));
        // An answered drop-in without two-way video is sized to the screen.
        assertEquals("EnhancedProcessingNormalDropInAudioCallView", viewFor("in-5", " dropin", "ON", "normal"));
        assertEquals("EnhancedProcessingLargeScreenDropInAudioCallView", viewFor("in-6", " dropin", "ON", "large"));
    }

    private String viewFor(String callId, String kind, String enhancedProcessing, String screenSize) {
        // Changes the configuration for the screens that follow, in place of the class's 1024x600
        // landscape default.
        RuntimeEnvironment.setQualifiers(screenSize);
        host.deliver("invite " + callId + " sip:bob@sip.example Bob" + kind);
        final String displayInfo = "\"displayInfo\":{\"enhancedProcessing\":\"" + enhancedProcessing + "\",\"mediaSettingsInfo\":{}}}";
        // The voice service rings a standard call and answers a drop-in.
        directive(kind.contains("dropin") ? "AcceptCall" : "RingCall",
                "{\"sipCommand\":{\"clientIdentifier\":\"r\",\"payload\":{\"callId\":\"" + callId + "\",\"soundOn\":true,\"lightsOn\":true}},"
                + displayInfo);
        // The view name is taken before the bye, because the screen changes once the call ends.
        final String shown = shownView().getClass().getSimpleName();
        host.deliver("bye " + callId);
        // The wait lets this call finish before the next check rings a new id.
        host.advance(3000);
        return shown;
    }

    /** An INVITE from Bob that the voice service's RingCall makes ring, with or without opt-in. */
    private Call ring(String callId, boolean optInRequired) {
        // The network's INVITE comes first, then RingCall makes it ring. Both enhancedProcessing
        // and isEnhancedProcessingOptInRequired follow optInRequired.
        host.deliver("invite " + callId + " sip:bob@sip.example Bob");
        directive("RingCall", "{\"sipCommand\":{\"clientIdentifier\":\"r\",\"payload\":{\"callId\":\"" + callId + "\","
                + "\"soundOn\":true,\"lightsOn\":true}},\"displayInfo\":{\"calleeName\":\"Me\",\"callerName\":\"Bob\","
                + "\"enhancedProcessing\":\"" + (optInRequired ? "ON" : "OFF") + "\","
                + "\"mediaSettingsInfo\":{\"isEnhancedProcessingOptInRequired\":" + optInRequired + "}}}");
        // The engine's own call object, so tests can check whether it is accepted or complete.
        return engine.getCallByCallId(callId);
    }

    /** The call screen shown, once its entrance has run. */
    private Object shownView() {
        // Advances one second so the entrance finishes, then takes the last child of
        // calling_view_wrapper, which is the most recently added view.
        host.advance(1000);
        final ViewGroup container = (ViewGroup) host.top().findViewById(R.id.calling_view_wrapper);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Sends the directive the way the voice service does: a broadcast whose action is SipClient_
     * plus the name, with namespace, name and payload as string extras. The payload is quoted so
     * its spaces, as in "+1 425-555-0100", stay inside one argument.
     */
    private void directive(String name, String payload) {
        host.deliver("broadcast -a com.amazon.speech.SipClient_" + name + " --es namespace SipClient --es name "
                + name + " --es payload '" + payload + "'");
    }

    /**
     * Scans every record and keeps the payload of the last matching event, or null if there is
     * none, as requestCallWithoutCalleeIsRefused expects.
     */
    private static String lastEvent(String name) {
        String payload = null;
        for (SimService.Record record : SimService.records()) {
            if ("event".equals(record.kind) && name.equals(record.name)) {
                payload = record.payload;
            }
        }
        return payload;
    }

    @Test
    public void outgoingCallAnsweredByTheFarSideGoesActive() {
        directive("BeginCall", "{\"sipCommand\":{\"clientIdentifier\":\"bc\",\"payload\":{\"callId\":\"out-1\","
                + "\"caller\":{\"uri\":\"sip:device1@sip.example\"},\"callee\":{\"uri\":\"sip:bob@sip.example\"},"
                + "\"authenticationInfo\":{\"user\":\"device1\",\"password\":\"pw\"},\"mediaInfo\":{\"srtp\":{\"keying\":\"DTLS\"}}}},"
                + "\"displayInfo\":{\"calleeName\":\"Bob\"}}");
        // The network answers the outgoing call: the engine marks it accepted and sends an
        // OutboundCallAccepted event that mentions ACTIVE.
        host.deliver("answer out-1");
        assertTrue(engine.getCallByCallId("out-1").isAccepted());
        assertTrue(lastEvent("OutboundCallAccepted").contains("ACTIVE"));
        assertTrue(host.report(), host.report().contains("  Bob\n  Mute\n  End\n"));
    }
}
