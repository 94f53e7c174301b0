/*
 * Relays dock and undock broadcasts to the MsgHandler given at construction. An integer
 * "dock_state" extra of 1 sends DOCK_STATE_DOCKED and 0 sends DOCK_STATE_UNDOCKED. Any other value
 * is only logged as an error, and a null intent is ignored.
 */
package com.amazon.comms.devicecalling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

/**
 * Receives dock state change events and forwards them to the message handler.
 */

public class VegaDockEventReceiver extends BroadcastReceiver {

    private MsgHandler msgHandler;

    private static final CommsLogger log = CommsLogger.getLogger(VegaDockEventReceiver.class);

    public static final String VEGA_DOCK_EVENT_ACTION = "ACTION_LENOVO_DOCK_EVENT";
    private static final String VEGA_DOCK_STATE = "dock_state";
    private static final int VEGA_DOCKED_STATE = 1;
    private static final int VEGA_UNDOCKED_STATE = 0;

    public VegaDockEventReceiver(MsgHandler msgHandler){
        this.msgHandler = msgHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null){
            return;
        }

        // The -1 default marks a missing extra, which falls through to the default branch along
        // with any unknown state.
        int dockState = intent.getIntExtra(VEGA_DOCK_STATE, -1);
        switch(dockState){
            case VEGA_DOCKED_STATE:
                log.i("Received Vega docked event");
                msgHandler.sendEmptyMessage(MsgHandler.DOCK_STATE_DOCKED);
                break;
            case VEGA_UNDOCKED_STATE:
                log.i("Received Vega undock event");
                msgHandler.sendEmptyMessage(MsgHandler.DOCK_STATE_UNDOCKED);
                break;
            default:
                log.e("Unexpected Vega dock state: " + intent.getIntExtra(VEGA_DOCK_STATE, -1));
        }
    }

}
