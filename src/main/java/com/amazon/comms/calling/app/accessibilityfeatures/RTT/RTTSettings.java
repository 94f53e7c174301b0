package com.amazon.comms.calling.app.accessibilityfeatures.RTT;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.amazon.comms.calling.app.CallingSingleton;

import javax.inject.Inject;

public final class RTTSettings {
    // Injected context, used to obtain the ContentResolver
    @Inject Context context;

    // content resolver is to access the CP.
    private final ContentResolver contentResolver;

    /* whether RTT is available on this device.
     */
    boolean rttAvailable = false;

    public RTTSettings() {
        // Injection must run first: context stays null until then, so reading it earlier would
        // throw.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.contentResolver = this.context.getContentResolver();
    }

    /**
     * Indicates  whether the RTT option in device Settings is on
     */
    public final boolean isRTTEnabled() {
        Log.d("TAG", "isRTTEnabled called");
        final String rrtTextSettings = Settings.Secure.getString(this.contentResolver,
                "accessibility_rtt_call_enabled");
        // getString returns null when the key is unset; calling equalsIgnoreCase on the literal
        // turns that into false.
        return "1".equalsIgnoreCase(rrtTextSettings);
    }
}
