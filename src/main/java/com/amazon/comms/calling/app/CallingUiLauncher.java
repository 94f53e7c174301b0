/*
 * Starts CallingActivity from the stored Context when asked to launch; shutdown and disable do
 * nothing.
 */
package com.amazon.comms.calling.app;

import android.content.Context;
import android.content.Intent;

import com.amazon.comms.devicecalling.device.UiLauncher;

public class CallingUiLauncher implements UiLauncher {
    private Context context;

    public CallingUiLauncher(Context context) {
        this.context = context;
    }
    @Override
    public void launch() {
        Intent intent = new Intent();
        // Android needs this flag to start an activity from a non-Activity context, such as an
        // application or service context, which this class may be given.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CallingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void shutdown() {
        //no-op
    }

    @Override
    public void disable() {
        //no-op
    }
}
