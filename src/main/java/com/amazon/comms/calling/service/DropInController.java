package com.amazon.comms.calling.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Clears the frosted video of an answered drop-in call: the video stays frosted for the call's
 * total frost time, then the frost fades out over the frosted transition time. What the callee
 * chose ({@link UserPreference}) decides whether it is frosted at all.
 */
public class DropInController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserPreference userPreference = UserPreference.FROSTED;
    private long totalFrostTimeMs;
    private long frostedTransitionTimeMs;

    /**
     * Takes the drop-in values a call was accepted with.
     */
    public void configure(UserPreference userPreference, long totalFrostTimeMs, long frostedTransitionTimeMs) {
        if (userPreference != null) {
            this.userPreference = userPreference;
        }
        this.totalFrostTimeMs = totalFrostTimeMs;
        this.frostedTransitionTimeMs = frostedTransitionTimeMs;
    }

    /**
     * @return the effect an answered drop-in call's video starts with
     */
    public Call.VideoEffect getInitialVideoEffect() {
        return userPreference == UserPreference.FROSTED ? Call.VideoEffect.Frosted : Call.VideoEffect.None;
    }

    /**
     * Starts counting down the frost of the call: when the total frost time has passed and the call
     * is still frosted, its video effect goes to {@link Call.VideoEffect#None}.
     */
    public void startDefrostTimer(final Call call) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (call.getState() != Call.State.Complete && call.getVideoEffect() == Call.VideoEffect.Frosted) {
                    call.setVideoEffect(Call.VideoEffect.None, frostedTransitionTimeMs / 1000.0);
                }
            }
        }, totalFrostTimeMs);
    }

    /**
     * The drop-in transition a callee chose, as the accept directive names it.
     */
    public enum UserPreference {
        /** The call starts frosted and clears after the frost time. */
        FROSTED,
        /** The call starts clear. */
        NONE
    }
}
