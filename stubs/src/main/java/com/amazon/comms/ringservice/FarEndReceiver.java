/*
 * Stand-in for the network side of the calling engine, not the real thing: the far end of a call
 * reaches the engine stand-in through these broadcasts (as a test or the launcher sends them)
 * instead of SIP and media:
 *  - com.amazon.comms.ringservice.standin.INVITE: an INVITE reaches this device (extras callId,
 *    name, uri, provider (default A2A), and booleans video, dropIn, rtt).
 *  - com.amazon.comms.ringservice.standin.RTT: the far end types (extra text; boolean backspace
 *    sends one backspace instead).
 *  - com.amazon.comms.ringservice.standin.DATA: the far end sends on a data channel (extras
 *    label, data).
 */
package com.amazon.comms.ringservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazon.comms.calling.service.Call;

import java.nio.charset.StandardCharsets;

public final class FarEndReceiver extends BroadcastReceiver {
    private static final String TAG = "FarEndStandIn";
    public static final String INVITE = "com.amazon.comms.ringservice.standin.INVITE";
    public static final String RTT = "com.amazon.comms.ringservice.standin.RTT";
    public static final String DATA = "com.amazon.comms.ringservice.standin.DATA";

    /** The one registered receiver: an engine initialized again replaces it. */
    private static FarEndReceiver registered;
    private static Context registeredContext;

    private final DeviceCallingServiceImpl engine;

    private FarEndReceiver(final DeviceCallingServiceImpl engine) {
        this.engine = engine;
    }

    static void register(final Context context, final DeviceCallingServiceImpl engine) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(INVITE);
        filter.addAction(RTT);
        filter.addAction(DATA);
        if (registered != null) {
            try {
                registeredContext.unregisterReceiver(registered);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "previous receiver was gone: " + e.getMessage());
            }
        }
        registered = new FarEndReceiver(engine);
        registeredContext = context;
        context.registerReceiver(registered, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String callId = intent.getStringExtra("callId");
        if (INVITE.equals(intent.getAction())) {
            final String provider = intent.getStringExtra("provider");
            final Call call = engine.ring(callId, provider != null ? provider : "A2A", intent.getStringExtra("uri"),
                    intent.getStringExtra("name"), intent.getBooleanExtra("dropIn", false),
                    intent.getBooleanExtra("video", false), intent.getBooleanExtra("rtt", false));
            Log.i(TAG, "INVITE " + callId + (call == null ? " refused" : " received"));
            return;
        }
        final CallImpl call = (CallImpl) engine.getCallByCallId(callId);
        if (call == null) {
            Log.w(TAG, "no call " + callId);
        } else if (RTT.equals(intent.getAction())) {
            call.receiveRealTimeText(intent.getBooleanExtra("backspace", false) ? new byte[] {0x08}
                    : intent.getStringExtra("text").getBytes(StandardCharsets.UTF_8));
        } else if (DATA.equals(intent.getAction())) {
            call.receiveData(intent.getStringExtra("label"), intent.getStringExtra("data").getBytes(StandardCharsets.UTF_8));
        }
    }
}
