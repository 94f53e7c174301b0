/*
 * Remembers the call id and receipt time of the latest warmup directive before asking the calling
 * service to warm up for the given maximum duration. When a begin-call directive later arrives
 * with the same call id, onBeginCallDirective records a backdated Caller_Received_Warmup event
 * using the stored times. This state lives in the instance, so both directives must reach the same
 * processor.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Intent;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.instrumentation.Clocks;
import com.amazon.comms.instrumentation.ClocksImpl;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.amazon.comms.models.sip.payloads.WarmupSIPPayload;

public class WarmupCommandProcessor extends BaseCommandProcessor<WarmupSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(WarmupCommandProcessor.class);
    private final Clocks clocks = new ClocksImpl();

    /**
     * Holds only the most recent warmup; each new directive overwrites it along with both
     * timestamps.
     */
    private String lastWarmupCallId = "";
    /**
     * Elapsed-realtime and wall-clock times of that warmup, kept as a pair because markHistoric
     * takes both.
     */
    private long lastWarmupTimestampRealtime;
    private long lastWarmupTimestampEpoch;

    public WarmupCommandProcessor() {
        super(new PayloadParser<>(WarmupSIPPayload.class));
    }

    @Override
    public void processCommandPayload(Intent intent,
                                      DeserializedPayload<WarmupSIPPayload> deserializedPayload,
                                      DeviceCallingService deviceCallingService) {
        WarmupSIPPayload warmupSIPPayload = deserializedPayload.getSipCallPayload();
        sLog.i("Warmup directive: maxDurationMs=" + warmupSIPPayload.getMaxDurationMs());
        lastWarmupCallId = warmupSIPPayload.getCallId();
        // Timestamps are taken before warmup() runs, so they reflect when the directive arrived
        // rather than when warmup finished.
        lastWarmupTimestampRealtime = clocks.getElapsedRealtime();
        lastWarmupTimestampEpoch = clocks.getCurrentTimeMillis();
        deviceCallingService.warmup(warmupSIPPayload.getMaxDurationMs());
    }

    public void onBeginCallDirective(BeginCallSIPPayload beginCallSIPPayload,
                                     EventTracer eventTracer) {
        // Only the latest warmup can match, so a begin for an earlier overwritten id records
        // nothing. The stored id is not cleared after a match, so a second begin with the same id
        // marks the event again.
        if (lastWarmupCallId.equals(beginCallSIPPayload.getCallId())) {
            eventTracer.markHistoric(EventTracerConfig.Event.Caller_Received_Warmup, lastWarmupTimestampRealtime, lastWarmupTimestampEpoch);
        }
    }
}
