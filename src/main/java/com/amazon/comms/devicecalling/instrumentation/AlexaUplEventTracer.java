/*
 * Turns calling events into latency records for one voice directive, using a map from event to UPL
 * type. mark() looks up the event, reads the current time and posts the recording onto the main
 * thread. A named mark records a device processing segment under that name. An unnamed mark
 * records the intent's timestamp as a "CallingApp" segment and then closes the user-perceived
 * latency. Historic marks are ignored, and the tracer refuses a shadow.
 */
package com.amazon.comms.devicecalling.instrumentation;

import amazon.speech.simclient.metrics.MetricsClient;
import amazon.speech.simclient.metrics.upl.UPLRecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Preconditions;

import java.util.Map;

public class AlexaUplEventTracer implements EventTracer<EventTracerConfig.Event, EventTracerConfig.Interval> {
  private static final CommsLogger log = CommsLogger.getLogger(AlexaUplEventTracer.class);
  private final UPLRecorder uplRecorder;
  private final AlexaUplEventTracerConfig.Directive directive;
  /**
   * Events this tracer reacts to, with the UPL type recorded for each; mark() drops any event not
   * in this map.
   */
  private final Map<EventTracerConfig.Event, UPLRecorder.UplType> triggers;
  // Timestamp carried in the intent's extra; 0 when the extra is missing.
  private final long intentReceivedTime;
  public static final String TIMESTAMP_EXTRA_NAME = "com.amazon.comms.devicecalling.instrumentation.TIMESTAMP";
  private static final String DTMFUPLMETRIC_SENDDTMFSIPINFORESPONSE = "SendDTMFSIPInfoResponse";

  private final Clocks clocks;
  private final Handler mainThreadHandler;

  AlexaUplEventTracer(Context context, Intent intent, MetricsClient metricsClient, AlexaUplEventTracerConfig.Directive directive, Map<EventTracerConfig.Event, UPLRecorder.UplType> triggers) {
      clocks = new ClocksImpl();
      mainThreadHandler = new Handler(Looper.getMainLooper());
      Preconditions.checkArgument(context != null, "context can't be null");
      Preconditions.checkArgument(intent != null, "intent can't be null");
      Preconditions.checkArgument(metricsClient != null, "metricsClient can't be null");
      Preconditions.checkArgument(directive != null, "directive can't be null");
      Preconditions.checkArgument(triggers != null, "triggers can't be null");
      // The recorder is built from the directive's intent, so each tracer is tied to the one
      // intent it was created with.
      uplRecorder = UPLRecorder.createRecorder(intent, metricsClient);
      this.directive = directive;
      this.triggers = triggers;
      intentReceivedTime = intent.getLongExtra(TIMESTAMP_EXTRA_NAME, 0);
      // This only asserts, so a tracer without a timestamp still works; it just skips the
      // CallingApp segment.
      DebugAssert.expect(intentReceivedTime != 0, "Intent should have timestamp in extra");
  }

  @Override
  public void mark(final EventTracerConfig.Event event, final String name) {
    final UPLRecorder.UplType uplType = triggers.get(event);
    if (uplType != null) {
      // The time is read before posting, so the record reflects when the event happened, not when
      // the main thread gets round to the task.
      final long time = clocks.getCurrentTimeMillis();
      log.i(String.format("UPLTRIGGER[%s->%s %s %dMSE]", directive, event, uplType, time));
      mainThreadHandler.post(new Runnable() {
        /* Alexa sdk calls should be run on the main thread */
        @Override
        public void run() {
          if (name != null) {
            uplRecorder.recordDeviceProcessingSegment(name, time, uplType);

            // For this one name, the latency is also closed out: a mark named
            // SendDTMFSIPInfoResponse records both a segment and the user-perceived latency at the
            // same time.
            if (DTMFUPLMETRIC_SENDDTMFSIPINFORESPONSE.equals(name)) {
              uplRecorder.recordUserPerceivedLatency(time, uplType);
            }
          } else {
            if (intentReceivedTime != 0) {
              uplRecorder.recordDeviceProcessingSegment("CallingApp", intentReceivedTime, uplType);
            }
            uplRecorder.recordUserPerceivedLatency(time, uplType);
          }
        }
      });
    }
  }

  @Override
  public void mark(EventTracerConfig.Event event) {
    // A null name selects the user-perceived latency branch of mark(event, name).
    mark(event, null);
  }

  @Override
  public void markHistoric(EventTracerConfig.Event event, long time, long wallClockTime) {
    // Not supported by this tracer
  }

  @Override
  public void setShadow(EventTracer shadow) {
    DebugAssert.fail("AlexaUplEventTracer is intended to shadow main EventTracer object.  You should probably be setting the shadow of the main EventTracer instead.");
  }
}
