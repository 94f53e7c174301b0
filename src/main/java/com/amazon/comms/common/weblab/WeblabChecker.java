package com.amazon.comms.common.weblab;

import android.content.Context;

import com.amazon.comms.devicecalling.weblab.WeblabEnum;
import com.amazon.comms.devicecalling.weblab.WeblabUtils;

public final class WeblabChecker {

    /**
     * Returns true if support for StoryTime stories is enabled.
     *
     * @param context the application context
     * @return true if user is in treatment, false otherwise
     */
    public static boolean isStoryTimeSupported(final Context context) {
        final String project = WeblabEnum.PROJECT_STORYTIME.getWeblabName();
        // Only treatment "T1", in any letter case, enables support; null or any other treatment
        // gives false, because the literal is the receiver.
        return "T1".equalsIgnoreCase(WeblabUtils.getTreatmentAndRecordTrigger(context, project));
    }
}
