/*
 * Translates the aux plugged-state broadcast into empty messages on the MsgHandler given at
 * construction. onReceive reads the integer state extra and maps 0 to AUX_UNPLUGGED and 1 to
 * AUX_PLUGGED_IN. Any other state is only logged, and any other action is ignored.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

public class AuxReceiver extends BroadcastReceiver {

    private static final String AUX_STATE_EXTRA = "state";
    private static final String AUX_PLUGGED_STATE_INTENT = "com.amazon.aux.pluggedstate";

    /**
     * Receives every state message this receiver sends; onReceive sends at most one per broadcast.
     */
    private MsgHandler auxStateHandler;

    private static final CommsLogger sLog = CommsLogger.getLogger(AuxReceiver.class);

    // AUX connection states
    private static final int AUX_CONNECTION_STATE_UNPLUGGED = 0;
    private static final int AUX_CONNECTION_STATE_PLUGGED = 1;

    public AuxReceiver(MsgHandler auxStateHandler) {
        this.auxStateHandler = auxStateHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        sLog.i("Received a broadcast intent of type: " + action);

        switch (action) {
        case AUX_PLUGGED_STATE_INTENT: {
            // A broadcast without the state extra yields -1, which reaches the default branch, so
            // it is logged and no message is sent.
            int auxConnectionState = intent.getIntExtra(AUX_STATE_EXTRA, -1);
            switch (auxConnectionState) {
            case AUX_CONNECTION_STATE_UNPLUGGED:
                auxStateHandler.sendEmptyMessage(MsgHandler.AUX_UNPLUGGED);
                break;
            case AUX_CONNECTION_STATE_PLUGGED:
                auxStateHandler.sendEmptyMessage(MsgHandler.AUX_PLUGGED_IN);
                break;
            default:
                sLog.w("AuxReceiver: Aux Connection unexpected state:" + auxConnectionState);
            }
            break;
        }
        default:
            break;
        }
    }
}
