/*
 * Connects the learn-more activity to the calling service. onServiceConnected casts the binder to
 * ICallingApiBinder, saves the returned calling API on the activity and registers the activity as
 * listener, so that onCallRemoved can close the page. Until that callback runs, the activity's
 * deviceCallingApi stays null.
 */
package com.amazon.comms.calling.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amazon.comms.calling.service.ICallingApiBinder;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.log.annotation.Log;

class EnhancedProcessingOptInLearnMoreActivityConnection implements ServiceConnection {
    final EnhancedProcessingOptInLearnMoreActivity activity;

    EnhancedProcessingOptInLearnMoreActivityConnection(EnhancedProcessingOptInLearnMoreActivity incomingCallActivity) {
        this.activity = incomingCallActivity;
    }

    @Override
    @Log(
        message = "Ring Service Connected"
    )
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.deviceCallingApi = ((ICallingApiBinder)service).getCallingApi();
        activity.deviceCallingApi.registerListener(activity);
    }

    @Override
    @Log(
        message = "Ring Service Disconnected"
    )
    public void onServiceDisconnected(ComponentName arg0) {

        // Disconnection is not expected for this binder, so the method only fails a debug
        // assertion and leaves the stored API reference as it was.
        DebugAssert.fail("Service should not get disconnected when using local binder.");
    }

}
