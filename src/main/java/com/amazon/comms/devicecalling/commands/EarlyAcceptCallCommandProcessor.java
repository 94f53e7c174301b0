/*
 * Handles an EarlyAcceptCall directive by delegating to
 * AcceptCallCommandProcessor.processEarlyAcceptCallCommandPayload with a 15-second warmup limit.
 * Two debug fields can replace the payload's callId and defer the delegation to the main thread
 * through a Handler. When both are unset, as they are after construction, the work runs
 * synchronously on the caller's thread.
 */
package com.amazon.comms.devicecalling.commands;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.payload.DeserializedPayload;
import com.amazon.comms.devicecalling.payload.PayloadParser;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.EarlyAcceptCallSIPPayload;

import java.util.concurrent.TimeUnit;

public class EarlyAcceptCallCommandProcessor extends BaseCommandProcessor<EarlyAcceptCallSIPPayload> {

    private static final CommsLogger sLog = CommsLogger.getLogger(EarlyAcceptCallCommandProcessor.class);

    /**
     * 15 seconds as milliseconds, i.e. 15000, copied into warmupMaxDurationMs and passed through
     * to the accept processor.
     */
    private static final int WARMUP_MAX_DURATION_MS = (int) TimeUnit.SECONDS.toMillis(15);
    private static final boolean DEBUG_TWEAK_EARLY_ACCEPT_CALL = false;

    private Context context;
    private AcceptCallCommandProcessor acceptCallCommandProcessor;
    private int warmupMaxDurationMs;
    // Debug tweaks: delay running the AcceptCall logic (in ms) and override the CallId in the payload.
    private int debugSimulatedEarlyAcceptCallDelayMs;
    private String debugSimulatedEarlyAcceptCallId;

    public EarlyAcceptCallCommandProcessor(AcceptCallCommandProcessor acceptCallCommandProcessor, Context context) {
        super(new PayloadParser<>(EarlyAcceptCallSIPPayload.class));
        this.acceptCallCommandProcessor = acceptCallCommandProcessor;
        this.warmupMaxDurationMs = WARMUP_MAX_DURATION_MS;
    }

    @Override
    public void processCommandPayload(final Intent intent,
                                      final DeserializedPayload<EarlyAcceptCallSIPPayload> deserializedPayload,
                                      final DeviceCallingService deviceCallingService) {

        // Wrapping the delegation lets it run either immediately or later from the main looper
        // with the same arguments.
        Runnable earlyAcceptCallCommand = new Runnable() {
            @Override
            public void run() {
                acceptCallCommandProcessor.processEarlyAcceptCallCommandPayload(
                        intent,
                        deserializedPayload,
                        deviceCallingService,
                        warmupMaxDurationMs);
            }
        };

        // A non-empty override rewrites the callId on the shared payload object itself before the
        // accept logic reads it.
        if (debugSimulatedEarlyAcceptCallId != null && debugSimulatedEarlyAcceptCallId.length() > 0) {
            deserializedPayload.getSipCallPayload().setCallId(debugSimulatedEarlyAcceptCallId);
        }
        if (debugSimulatedEarlyAcceptCallDelayMs > 0) {
            sLog.i(String.format("Simulating EarlyAcceptCallDelay of %dms", debugSimulatedEarlyAcceptCallDelayMs));
            // Posted to the main looper, so this method returns before the accept logic runs, and
            // that logic then executes on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(earlyAcceptCallCommand, debugSimulatedEarlyAcceptCallDelayMs);
        } else {
            // Run the command immediately, synchronously, on the calling thread.
            earlyAcceptCallCommand.run();
        }
    }
}
