/*
 * Reads BeginCall JSON with Gson into a PayloadContainer and checks what each util class derives
 * from the resulting BeginCallSIPPayload. The single test first reads a payload that has an offer,
 * a media configuration and timeouts, and then one that has only callId and callProvider. This
 * pins down both the parsed values and the default each parser returns when its section is absent.
 */
package com.amazon.comms.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.comms.calling.service.BundlePolicy;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.calling.service.RealTimeText;
import com.amazon.comms.calling.service.TimeoutRule;
import com.amazon.comms.devicecalling.payload.PayloadContainer;
import com.amazon.comms.devicecalling.payload.PayloadVersion;
import com.amazon.comms.devicecalling.util.BeginCallVideoSupportEvaluator;
import com.amazon.comms.devicecalling.util.BundlePolicyUtil;
import com.amazon.comms.devicecalling.util.MediaConfigurationUtil;
import com.amazon.comms.devicecalling.util.RealTimeTextParser;
import com.amazon.comms.devicecalling.util.StateTransitionTimeoutRulesUtil;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A BeginCall directive's JSON read into the payload classes, as the command processors read it. */
@RunWith(RobolectricTestRunner.class)
public class BeginCallPayloadTest {
    /**
     * Wraps payloadJson under sipCommand.payload with a fixed clientIdentifier and an empty
     * displayInfo, so only the payload changes from case to case.
     */
    private static BeginCallSIPPayload parse(String payloadJson) {
        final String directive = "{\"sipCommand\":{\"clientIdentifier\":\"c-1\",\"payload\":" + payloadJson + "},"
                + "\"displayInfo\":{}}";
        // VERSION_ONE.getType supplies the full generic Type, which Gson needs to build
        // PayloadContainer<BeginCallSIPPayload> because a class literal alone loses the type
        // argument.
        final PayloadContainer<BeginCallSIPPayload> container = new Gson().fromJson(directive,
                PayloadVersion.VERSION_ONE.getType(BeginCallSIPPayload.class));
        return container.getSipCommand().getPayload();
    }

    @Test
    public void parsersReadTheOfferMediaConfigurationAndTimeouts() {
        final BeginCallSIPPayload payload = parse("{\"callId\":\"call-1\",\"callProvider\":\"PSTN\","
                + "\"offer\":{\"bundlePolicy\":\"MAXBUNDLE\",\"mediaStreams\":[{\"type\":\"TEXT\",\"direction\":\"SENDRECV\"},"
                + "{\"type\":\"VIDEO\",\"direction\":\"INACTIVE\"}]},"
                + "\"mediaConfiguration\":{\"audio\":{\"automaticGainControl\":{\"transmitConfiguration\":\"ENABLED\","
                + "\"receiveConfiguration\":\"DISABLED\"}}},"
                + "\"timeouts\":[{\"timeoutStartState\":\"OUTBOUND_RINGING\",\"timeoutEndStates\":[\"ACTIVE\"],"
                + "\"timeoutInMilliseconds\":30000}]}");

        assertEquals(BundlePolicy.MAXBUNDLE, BundlePolicyUtil.parseBundlePolicy(payload));
        // The TEXT stream's SENDRECV direction becomes the real-time-text mode.
        assertEquals(RealTimeText.SENDRECV, RealTimeTextParser.parseRealTimeText(payload));
        // The offer's only video stream is inactive, so the provider is not asked.
        assertFalse(BeginCallVideoSupportEvaluator.supportsVideo(payload));
        final Map<DynamicAcousticParams.AcousticParamId, Boolean> params =
                MediaConfigurationUtil.parseMediaConfiguration(payload).getAllParams();
        // transmitConfiguration ENABLED maps to true for the microphone's gain control, and
        // receiveConfiguration DISABLED maps to false for the speaker's.
        assertEquals(Boolean.TRUE, params.get(DynamicAcousticParams.AcousticParamId.MIC_AUTOMATIC_GAIN_CONTROL));
        assertEquals(Boolean.FALSE, params.get(DynamicAcousticParams.AcousticParamId.SPEAKER_AUTOMATIC_GAIN_CONTROL));
        // The rule is keyed by Call.State.Ringing, which is read from OUTBOUND_RINGING, and its
        // end state ACTIVE is read as Call.State.Active.
        final TimeoutRule rule = StateTransitionTimeoutRulesUtil.parseStateTransitionTimeoutRules(payload.getTimeouts())
                .get(Call.State.Ringing);
        assertEquals(30000, rule.getTimeoutInMilliseconds());
        assertEquals(Call.State.Active, rule.getEndStates().get(0));

        final BeginCallSIPPayload empty = parse("{\"callId\":\"call-2\",\"callProvider\":\"A2A\"}");
        // A missing bundlePolicy gives null rather than a default policy.
        assertNull(BundlePolicyUtil.parseBundlePolicy(empty));
        // With no TEXT stream the mode is OFF, not null.
        assertEquals(RealTimeText.OFF, RealTimeTextParser.parseRealTimeText(empty));
        // With no offer, an A2A call supports video.
        assertTrue(BeginCallVideoSupportEvaluator.supportsVideo(empty));
        // A missing mediaConfiguration still yields a parameter map, which is empty.
        assertTrue(MediaConfigurationUtil.parseMediaConfiguration(empty).getAllParams().isEmpty());
    }
}
