/*
 * Answers mode queries from the platform's mode switch system service, which the constructor looks
 * up once by the name alexa_modeswitch. Each query reads the current mode afresh, so answers
 * follow later mode changes without any listener.
 */
package com.amazon.comms.devicecalling.modeswitch;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.android.modeswitch.AlexaModeSwitchManager;
import com.amazon.comms.log.CommsLogger;

/**
 * Implementation of MultiModal ModeSwitchHelper
 */
public class MultiModalModeSwitchHelper implements ModeSwitchHelper {

    private static final CommsLogger sLog = CommsLogger.getLogger(MultiModalModeSwitchHelper.class);
    private Context mContext;
    private AlexaModeSwitchManager mAlexaModeSwitchManager;
    private int previousMode;

    public MultiModalModeSwitchHelper(@NonNull Context context) {
        mContext = context;
        // The cast fails with ClassCastException if the service registered under that name has
        // another type.
        mAlexaModeSwitchManager =
                (AlexaModeSwitchManager) mContext.getSystemService("alexa_modeswitch");
    }


    @Override
    public boolean isMultiModalMode() {
        // Only a mode value of 1 counts as multimodal and only 0 as tablet, so any other value
        // makes both queries false.
        return mAlexaModeSwitchManager.getMode() == 1;
    }

    @Override
    public boolean isTabletMode() {
        return mAlexaModeSwitchManager.getMode() == 0;
    }

    @Override
    public boolean supportsModeSwitch() {
        return true;
    }
}
