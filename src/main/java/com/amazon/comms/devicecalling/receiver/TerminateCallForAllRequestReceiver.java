/*
 * Handles TERMINATE_CALL_FOR_ALL broadcasts by sending a terminate-call-for-all event through the
 * HalloEventSender. The event is sent only when the intent's call ID matches the call the sender's
 * SIP client state reports as current.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.sim.event.model.TerminateCallForAllPayload;

import java.util.Locale;

/**
 * Receiver listening to requests of terminateCallForAll calling service
 */
public class TerminateCallForAllRequestReceiver extends BroadcastReceiver {
    private static final CommsLogger sLog =
            CommsLogger.getLogger(TerminateCallForAllRequestReceiver.class);

    /**
     * Used both to read the current call state and to send the event.
     */
    private final HalloEventSender eventSender;
    private static final String CALL_ID = "callId";

    public TerminateCallForAllRequestReceiver(HalloEventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * The payload carries only the call ID taken from the intent.
     */
    private TerminateCallForAllPayload buildTerminateCallForAllPayload(String callId) {
        return TerminateCallForAllPayload.builder().callId(callId).build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }
        String action = intent.getAction();
        sLog.i("Received a broadcast intent of type: " + action);

        // Any other action is logged above and then ignored.
        if(action.equals("TERMINATE_CALL_FOR_ALL")) {
            String callId = intent.getStringExtra(CALL_ID);
            if(callId == null) {
                sLog.e("Did not receive a callID with TERMINATE_CALL_FOR_ALL intent.");
                return;
            }

            // Exact string match only; if the current call ID differs or is null, equals returns
            // false and the else branch runs.
            if(callId.equals(eventSender.getSipClientState().getCallId())) {
                eventSender.sendTerminateCallForAllEvent(buildTerminateCallForAllPayload(callId));
            } else {
                // Logs both IDs and sends no event. Locale.US keeps the formatting the same
                // whatever the device locale.
                sLog.e(String.format(Locale.US,
                    "Call IDs do not match. Received callID with the intent: %s, Current callID: %s",
                    callId, eventSender.getSipClientState().getCallId()));
            }
        }
    }
}
