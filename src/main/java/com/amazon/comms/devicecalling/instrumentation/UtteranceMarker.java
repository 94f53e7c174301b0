/*
 * Reads the end-of-speech time from an intent's extras and, when it is present and positive,
 * records the event as a historic mark with a timestamp the clock makes relative.
 */
package com.amazon.comms.devicecalling.instrumentation;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.instrumentation.EventTracer;
import com.google.common.base.Preconditions;

/**
 * Helper that marks an event with EventTracer.markHistoric, relative to the
 * end-of-speech timestamp which comes across as an Intent extra.
 */
public class UtteranceMarker {
  private final Clocks clocks;

  public UtteranceMarker() {
    this(new ClocksImpl());
  }

  /**
   * Package-private so that a different Clocks can be supplied.
   */
  UtteranceMarker(Clocks clocks) {
    Preconditions.checkArgument(clocks != null, "clocks can't be null");
    this.clocks = clocks;
  }

  public void markEndOfUtterance(Intent intent, EventTracer eventTracer, EventTracerConfig.Event event) {
    Preconditions.checkArgument(intent != null, "intent can't be null");
    Bundle intentExtras = intent.getExtras();
    if (intentExtras != null) {
      long systemClockElapsedTime = intentExtras.getLong("end_of_speech_time", 0);
      // Zero means the extra is absent, so a missing bundle or a non-positive value leaves the
      // tracer untouched. An AlexaUplEventTracer ignores markHistoric, so passing one here records
      // nothing.
      if (systemClockElapsedTime > 0) {
        eventTracer.markHistoric(event, clocks.calculateRelativeTimestamp(systemClockElapsedTime), systemClockElapsedTime);
      }
    }
  }
}
