/*
 * Lists the voice directives that start a latency measurement and builds the factory. For each
 * directive, the factory knows which later calling events end the latency and whether it counts as
 * audio or visual. Each builder chain starts at the directive's end of utterance, names one or
 * more end events and records a UPL type. Every directive in the enum gets at least one chain, so
 * the factory can create a tracer for any of them.
 */
package com.amazon.comms.devicecalling.instrumentation;

import amazon.speech.simclient.metrics.MetricsClient;
import amazon.speech.simclient.metrics.upl.UPLRecorder;

import android.content.Context;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.google.common.collect.ImmutableSet;

public final class AlexaUplEventTracerConfig {
  /**
   * A directive is the key under which end events are grouped; a tracer created for one directive
   * reacts only to that directive's events.
   */
  public enum Directive {
    CallIntent,
    InstantConnectIntent,
    AcceptCallIntent,
    IgnoreCallIntent,
    EndCallIntent,
    DTMFIntent
  }

  public static AlexaUplEventTracerFactory createFactory(Context context, MetricsClient metricsClient) {
    final AlexaUplEventTracerFactory.Builder builder = new AlexaUplEventTracerFactory.Builder(context, metricsClient);

    // Begin UPL instrumentation recording:

    builder
        .fromEndOfUtterance(Directive.InstantConnectIntent)
        .to(EventTracerConfig.Event.Webrtc_session_connected)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.InstantConnectIntent)
        .to(EventTracerConfig.Event.Caller_ActiveCallView_Bound)
        .recordLatency(UPLRecorder.UplType.Visual);

    builder
        .fromEndOfUtterance(Directive.CallIntent)
        .to(EventTracerConfig.Event.Caller_OutgoingCallTtsSpeechStarted)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.CallIntent)
        .to(EventTracerConfig.Event.Caller_OutgoingCallView_Bound)
        .recordLatency(UPLRecorder.UplType.Visual);

    // Webrtc_session_connected also ends InstantConnectIntent. This is allowed because duplicates
    // are checked only within one directive.
    builder
        .fromEndOfUtterance(Directive.AcceptCallIntent)
        .to(EventTracerConfig.Event.Webrtc_session_connected)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.AcceptCallIntent)
        .to(EventTracerConfig.Event.Callee_ActiveCallView_Bound)
        .recordLatency(UPLRecorder.UplType.Visual);

    builder
        .fromEndOfUtterance(Directive.IgnoreCallIntent)
        .to(EventTracerConfig.Event.Playing_Disconnect_Tone)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.IgnoreCallIntent)
        .to(EventTracerConfig.Event.Callee_IncomingCallView_Unbound)
        .recordLatency(UPLRecorder.UplType.Visual);

    builder
        .fromEndOfUtterance(Directive.EndCallIntent)
        .to(EventTracerConfig.Event.Call_Hangup)
        .recordLatency(UPLRecorder.UplType.Audio);

    // toAny maps all four unbind events to Visual, so each of them, when marked on an
    // EndCallIntent tracer, records a visual latency.
    builder
        .fromEndOfUtterance(Directive.EndCallIntent)
        .toAny(ImmutableSet.of(EventTracerConfig.Event.Caller_OutgoingCallView_Unbound,
                               EventTracerConfig.Event.Callee_IncomingCallView_Unbound,
                               EventTracerConfig.Event.Caller_ActiveCallView_Unbound,
                               EventTracerConfig.Event.Callee_ActiveCallView_Unbound))
        .recordLatency(UPLRecorder.UplType.Visual);

    // DTMFIntent has four Audio end points, each a separate event, so each one that is marked
    // records its own entry.
    builder
        .fromEndOfUtterance(Directive.DTMFIntent)
        .to(EventTracerConfig.Event.SendDTMF_Directive_Received)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.DTMFIntent)
        .to(EventTracerConfig.Event.DTMF_Sent_To_Sip)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.DTMFIntent)
        .to(EventTracerConfig.Event.Sip_Info_Response_Received)
        .recordLatency(UPLRecorder.UplType.Audio);

    builder
        .fromEndOfUtterance(Directive.DTMFIntent)
        .to(EventTracerConfig.Event.DTMF_Sent_RFC2833)
        .recordLatency(UPLRecorder.UplType.Audio);

    // End UPL instrumentation recording.

    return builder.build();
  }
}
