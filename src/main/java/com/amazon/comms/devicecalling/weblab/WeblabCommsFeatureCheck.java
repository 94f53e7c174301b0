/*
 * Reports whether the AMC data-channel experiment is on: it reads the treatment through
 * WeblabUtils, which also records a trigger, and accepts only T1, in any case.
 */
package com.amazon.comms.devicecalling.weblab;

import android.content.Context;

public class WeblabCommsFeatureCheck {

    private static final String T1 = "T1";

    public static boolean isAMCDataChannelSupported(Context context) {
        String treatment = WeblabUtils.getTreatmentAndRecordTrigger(
                context,
                WeblabEnum.AMC_DATACHANNEL.getWeblabName());
        return (T1.equalsIgnoreCase(treatment));
    }
}
